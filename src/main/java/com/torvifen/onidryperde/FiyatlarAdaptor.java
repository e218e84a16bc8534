/*
 * An adapter that shows each Fiyatlar record as a list row with its location, type, size in
 * centimetres and price in lira. Tapping a row opens a dialog that edits or deletes the matching
 * row of the Urun table in the private SQLite database "myDB", then starts MainActivity again. The
 * new total comes from the per-square-metre price stored in default shared preferences under
 * "storFiyat" or "perdeFiyat". The dialog's views, the dialog itself and the Stor flag are adapter
 * fields, so each row tap rebinds them and the button listeners act on the dialog opened last.
 */
package com.torvifen.onidryperde;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class FiyatlarAdaptor extends BaseAdapter {


    private Context context;
    private List<Fiyatlar> items;
    /**
     * Type written to the Cins column on update, set to "Stor" or "Perde" from the switch just
     * before the query.
     */
    String cins;
    SharedPreferences ayarlar;
    SharedPreferences.Editor editor;
    EditText konum, etxtBoy, etxtEn;
    TextView txtKonum, txtCins, txtEnBoy, txtFiyat, textPerde, textStor;
    /**
     * Unrounded total of the last update; it is cut to two decimals only when written to the
     * database.
     */
    double toplam;
    SQLiteDatabase db;
    /**
     * Mirrors the switch for colouring the two labels, true meaning Stor; each dialog resets it
     * from the record's type.
     */
    boolean secilistor = false;
    Button btnGun, btnSil;
    AlertDialog dialog;
    Switch swtCinsGun;

    public FiyatlarAdaptor(Context context, List<Fiyatlar> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // Row count follows the list passed to the constructor, so changes to that list show only
        // after the adapter is notified.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the list position, not the record's database id; updates and deletes use getId
        // on the record instead.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row view is reused as is; only a first-time row is inflated.
        if (view == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            view = layoutInflater.inflate(R.layout.fiyatlar_listesi, parent, false);
        }


        final Fiyatlar mevcutFiyat = (Fiyatlar) getItem(position);
        // Preferences are looked up again for every row, and the click handlers read prices
        // through this field.
        ayarlar = PreferenceManager.getDefaultSharedPreferences(context);
        editor = ayarlar.edit();
        txtKonum = view.findViewById(R.id.txtPerdeKonum);
        txtCins = view.findViewById(R.id.txtPerdeCinsi);
        txtEnBoy = view.findViewById(R.id.txtEnBoy);
        txtFiyat = view.findViewById(R.id.txtFiyat);

        txtKonum.setText(mevcutFiyat.getKonum());
        txtCins.setText(mevcutFiyat.getCins());
        txtEnBoy.setText(mevcutFiyat.getEn() + " cm X " + mevcutFiyat.getBoy() + " cm");
        txtFiyat.setText(mevcutFiyat.getFiyat() + " ₺");

        //Listede Bulunan Herhangi Bir Bilgiye Bastiginizda Bu Bilgiyi Guncellemenizi Saglar
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                // The dialog layout is inflated without a parent because AlertDialog supplies its
                // own container.
                View v1 = LayoutInflater.from(context).inflate(R.layout.fiyat_guncelle, null);
                builder.setView(v1);
                dialog = builder.create();
                dialog.show();
                //Dialog Penceresine Yollanan Sayfadaki Bilgilerin Id Leri
                konum = v1.findViewById(R.id.konum);
                etxtBoy = v1.findViewById(R.id.etxtBoyGun);
                etxtEn = v1.findViewById(R.id.etxtEnGun);
                swtCinsGun = v1.findViewById(R.id.seciliurun);
                btnGun = v1.findViewById(R.id.btnPerdeGun);
                btnSil = v1.findViewById(R.id.btnSil);
                textPerde = v1.findViewById(R.id.textViewPerde);
                textStor = v1.findViewById(R.id.textViewStor);
                konum.setText(mevcutFiyat.getKonum());
                etxtBoy.setText(mevcutFiyat.getBoy());
                etxtEn.setText(mevcutFiyat.getEn());
                // Cleared on each open so the previous dialog's choice does not carry over; Perde
                // is the default unless the record's type is exactly "Stor".
                secilistor = false;
                //Switchin Secilip Secilmedigi Kontrol Edilir
                if (mevcutFiyat.getCins().equals("Stor")) {
                    swtCinsGun.setChecked(true);
                    textStor.setTextColor(Color.parseColor("#FF8000"));
                    textPerde.setTextColor(Color.parseColor("#808080"));
                    secilistor = true;
                }
                swtCinsGun.setOnClickListener(new View.OnClickListener() {
                    @Override
                    //Switchin Kontrolu Yapilir Ekrantaki Siparisin Turunun Stor Veya Perde Olmasina Gore
                    public void onClick(View v) {

                        // The switch toggles its own checked state on click, and this branch flips
                        // the flag and colours to match, orange marking the active type.
                        if (secilistor == false) {
                            textStor.setTextColor(Color.parseColor("#FF8000"));
                            textPerde.setTextColor(Color.parseColor("#808080"));
                            secilistor = true;

                        } else {
                            textPerde.setTextColor(Color.parseColor("#FF8000"));
                            textStor.setTextColor(Color.parseColor("#808080"));
                            secilistor = false;
                        }
                    }
                });
                //Sayfadaki Duzen Degistigin Gun Butonuna Basiniz
                btnGun.setOnClickListener(new View.OnClickListener() {
                    @Override
                    //Secilen Bilginin Ustune Yazilir
                    public void onClick(View v) {
                        // All three fields must be non-empty; an empty one shows a toast and
                        // nothing is saved.
                        if (etxtEn.getText().toString().equals("") || etxtBoy.getText().toString().equals("") || konum.getText().toString().equals("")) {
                            Toast.makeText(context, "Lüften Boş Alan Bırakmayınız", Toast.LENGTH_LONG).show();
                        } else if (ayarlar.getString(swtCinsGun.isChecked() ? "storFiyat" : "perdeFiyat", "").equals("")) {
                            // Only one price may be saved; the chosen product needs its own.
                            Toast.makeText(context, "Lüften Düzenle Butonuna Basıp Perde ve Stor fiyatlarını girin ", Toast.LENGTH_LONG).show();
                        } else {
                            // The switch's checked state, not secilistor, decides the type and
                            // which preference price is used.
                            if (swtCinsGun.isChecked()) {
                                // The centimetre product divided by 100 twice gives square metres
                                // times the unit price, so 200 x 150 cm at 50 gives 3 m² x 50 =
                                // 150.
                                toplam = (Double.valueOf(etxtBoy.getText().toString()) * Double.valueOf(etxtEn.getText().toString()) / 100.0) * Double.valueOf(ayarlar.getString("storFiyat", "")) / 100.0;
                                cins = "Stor";
                            } else {
                                // Same formula as the Stor branch but with the Perde price, so the
                                // same 200 x 150 cm at a price of 50 also gives 150.
                                toplam = (Double.valueOf(etxtBoy.getText().toString()) * Double.valueOf(etxtEn.getText().toString()) / 100) * Double.valueOf(ayarlar.getString("perdeFiyat", "")) / 100.0;
                                cins = "Perde";
                            }
                            //SQLite islemleri

                            //SQLite Veritabani Olusturulur
                            db = context.openOrCreateDatabase("myDB",
                                    context.MODE_PRIVATE, null);
                            //Butona Basildiginda Konumlari Degistirilecek Itemin id si SQLite icinde Bulunur
                            db.execSQL("update Urun set En=?, Boy=?, Cins=?, Konum=?, Toplam=? where id=?",
                                    new Object[]{etxtEn.getText().toString(), etxtBoy.getText().toString(), cins, konum.getText().toString(), String.valueOf(Math.floor(toplam * 100) / 100), String.valueOf(mevcutFiyat.getId())});
                            //Db Kapatilir
                            db.close();
                            //Intent Ile Main Sayfasina Donulur
                            context.startActivity(new Intent(context, MainActivity.class));
                            // The dialog is closed only after MainActivity is started, so the list
                            // is rebuilt there from the database rather than refreshed in this
                            // adapter.
                            dialog.dismiss();
                        }
                    }
                });

                btnSil.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Delete runs at once on tap with no confirmation step, and it opens its
                        // own connection like the update path.
                        db = context.openOrCreateDatabase("myDB",
                                context.MODE_PRIVATE, null);

                        db.execSQL("delete from Urun where id=?", new Object[]{String.valueOf(mevcutFiyat.getId())});
                        db.close();

                        //Intent Ile Main Sayfasina Donulur
                        context.startActivity(new Intent(context, MainActivity.class));
                        dialog.dismiss();

                    }
                });
            }
        });

        // The click listener is set again on every bind, so a recycled view always edits the
        // record now at this position.
        return view;
    }
}
