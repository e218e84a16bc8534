/*
 * Keeps a list of Stor and Perde items, each with a width, a height, a location and a computed
 * price. The items are stored in the SQLite table Urun of database myDB and shown in a ListView
 * with running totals. Unit prices for each kind live in default SharedPreferences under storFiyat
 * and perdeFiyat and are edited in a settings dialog built once in onCreate. Saving prices or
 * clearing the list restarts the activity so onCreate reloads everything. The add dialog prices an
 * item, writes it through urunEkle, then clears fiyatlarList and refills it through
 * urunleriListele. wpListesi builds the plain-text summary that the share button sends.
 */
package com.torvifen.onidryperde;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    /**
     * Rows behind the ListView adapter. urunleriListele only appends to it, so it must be cleared
     * before any relisting or each row would appear twice.
     */
    List<Fiyatlar> fiyatlarList = new ArrayList<>();
    ListView listView;

    /**
     * dialog is the add dialog, rebuilt on every fab click; dialog3 is the settings dialog, built
     * once around mView and reused.
     */
    AlertDialog dialog;
    AlertDialog dialog3;

    FloatingActionButton fab;
    FloatingActionButton fab2;
    FloatingActionButton fab3;

    EditText konum, etxtBoy, etxtEn;
    Switch seciliUrun;
    ToggleButton swtCinsGun;
    TextView textStor, textPerde;

    SharedPreferences ayarlar;
    SharedPreferences.Editor editor;

    Button btnEkle;

    String cins;

    /**
     * toplam holds one computed price and is reset to 0 after each insert. boy, en and fiyat are
     * sums across rows in urunleriListele and are zeroed after the totals are shown.
     */
    double toplam = 0;
    int boy, en;
    double fiyat;

    /**
     * The settings layout is inflated once, so the first-run path and fab2 show the same view
     * instances and fields.
     */
    View mView;
    AlertDialog.Builder mBuilder;

    Button ayarlarKaydet,yenilist;
    EditText storFiyat, perdeFiyat;

    /**
     * Only drives which label is highlighted; the price calculation reads seciliUrun.isChecked()
     * instead.
     */
    Boolean secilistor = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_main);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        listView = findViewById(R.id.list_view);

        fab = findViewById(R.id.fab);
        fab2 = findViewById(R.id.fab2);
        fab3 = findViewById(R.id.fab3);

        ayarlar = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = ayarlar.edit();

        mView = getLayoutInflater().inflate(R.layout.menu, null);
        ayarlarKaydet = mView.findViewById(R.id.btnAyarlar);
        storFiyat = mView.findViewById(R.id.etxtStorFiyat);
        perdeFiyat = mView.findViewById(R.id.etxtPerdeFiyat);

        mBuilder = new AlertDialog.Builder(this);
        mBuilder.setView(mView);
        dialog3 = mBuilder.create();

        dialog3.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // A view holds only one click listener, so this one is replaced at the first-run branch
        // below and again each time fab2 opens the settings dialog.
        ayarlarKaydet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getApplicationContext(), "Lüften Perde ve Stor if ddısında girin ", Toast.LENGTH_LONG).show();
            }
        });
        // No prices saved yet: show the settings dialog right away
        if (ayarlar.getString("storFiyat", "") == "" && ayarlar.getString("perdeFiyat", "") == "") {
            dialog3.show();
            ayarlarKaydet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Saving is refused only when both fields are empty; a single price is
                    // accepted, which is why btnEkle later checks the chosen kind's price on its
                    // own.
                    if (storFiyat.getText().toString().equals("") && perdeFiyat.getText().toString().equals("")) {
                        Toast.makeText(getApplicationContext(), "Lüften Perde ve Stor fiyatlarını girin ", Toast.LENGTH_LONG).show();
                    } else {
                        editor.putString("storFiyat", storFiyat.getText().toString());
                        editor.putString("perdeFiyat", perdeFiyat.getText().toString());
                        editor.commit();
                        // Starts a new MainActivity so onCreate rereads the saved prices and the
                        // list, and finishes this one.
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                        finish();
                    }
                }
            });
            storFiyat.setText(ayarlar.getString("storFiyat", ""));
            perdeFiyat.setText(ayarlar.getString("perdeFiyat", ""));
        }

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ayarlar.getString("storFiyat", "") == "" && ayarlar.getString("perdeFiyat", "") == ""){
                    Toast.makeText(getApplicationContext(), "Lüften Düzenle Butonuna Basıp Perde ve Stor fiyatlarını girin ", Toast.LENGTH_LONG).show();
                }
                else{

                    // A fresh layout and dialog on each click give empty fields, and rebind konum,
                    // etxtBoy and the other fields to the newest dialog.
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(MainActivity.this);
                    View mView = getLayoutInflater().inflate(R.layout.fiyat_ekle, null);
                    mBuilder.setView(mView);
                    dialog = mBuilder.create();
                    dialog.show();

                    textPerde = mView.findViewById(R.id.textViewPerde);
                    textStor = mView.findViewById(R.id.textViewStor);
                    konum = mView.findViewById(R.id.konum);
                    etxtBoy = mView.findViewById(R.id.etxtBoy);
                    etxtEn = mView.findViewById(R.id.etxtEn);
                    seciliUrun = mView.findViewById(R.id.seciliurun);
                    btnEkle = mView.findViewById(R.id.btnPerdeEkle);


                    // A new dialog starts on Perde, whatever the last one was left on.
                    secilistor = false;
                    seciliUrun.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Swaps the highlight colour between the two labels on each switch
                            // click.
                            if(secilistor == false){
                                textStor.setTextColor(Color.parseColor("#FF8000"));
                                textPerde.setTextColor(Color.parseColor("#808080"));
                                secilistor=true;
                            }
                            else{
                                textPerde.setTextColor(Color.parseColor("#FF8000"));
                                textStor.setTextColor(Color.parseColor("#808080"));
                                secilistor=false;
                            }

                        }
                    });

                    btnEkle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Width, height and location must all be filled before anything is
                            // computed.
                            if(etxtEn.getText().toString().equals("") || etxtBoy.getText().toString().equals("") || konum.getText().toString().equals("")){
                                Toast.makeText(getApplicationContext(),"Lüften Gerekli Alanları Doldurun", Toast.LENGTH_LONG).show();
                            }
                            // Only one price may be saved; the chosen product needs its own.
                            else if(ayarlar.getString(seciliUrun.isChecked() ? "storFiyat" : "perdeFiyat", "").equals("")){
                                Toast.makeText(getApplicationContext(), "Lüften Düzenle Butonuna Basıp Perde ve Stor fiyatlarını girin ", Toast.LENGTH_LONG).show();
                            }
                            else{

                                // Price = width * height / 100 * unit price / 100
                                if(seciliUrun.isChecked()==true) {

                                    // Example: boy 200, en 150, storFiyat 50 gives 200*150 =
                                    // 30000, /100 = 300, *50 = 15000, /100 = 150.0.
                                    toplam = Double.valueOf(etxtBoy.getText().toString()) * Double.valueOf(etxtEn.getText().toString()) / 100 * Double.valueOf(ayarlar.getString("storFiyat", "")) / 100;
                                    cins = "Stor";
                                    // Math.floor(toplam*100)/100 cuts the price to two decimals,
                                    // so 150.456 becomes 15045.6, floored to 15045, then 150.45.
                                    // It is stored as text. en is passed before boy to match the
                                    // En, Boy column order.
                                    urunEkle("myDB", etxtEn.getText().toString(), etxtBoy.getText().toString(), String.valueOf(Math.floor(toplam * 100) / 100), cins, konum.getText().toString());
                                    toplam = 0;

                                }
                                else{
                                    toplam = Double.valueOf(etxtBoy.getText().toString()) * Double.valueOf(etxtEn.getText().toString()) / 100 * Double.valueOf(ayarlar.getString("perdeFiyat", "")) / 100;
                                    cins = "Perde";
                                    urunEkle("myDB", etxtEn.getText().toString(), etxtBoy.getText().toString(), String.valueOf(Math.floor(toplam * 100) / 100), cins, konum.getText().toString());
                                    toplam = 0;

                                }

                                // Clearing first is required because urunleriListele appends to
                                // fiyatlarList.
                                fiyatlarListesiniTemizle();
                                urunleriListele();
                                dialog.dismiss();
                            }
                        }
                    });

                }
            }
        });

        fab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog3.show();
                // These lookups return the same instances held since onCreate, because mView is
                // the view inflated once.
                ayarlarKaydet=mView.findViewById(R.id.btnAyarlar);
                yenilist=mView.findViewById(R.id.yenilist);
                storFiyat = mView.findViewById(R.id.etxtStorFiyat);
                perdeFiyat = mView.findViewById(R.id.etxtPerdeFiyat);

                ayarlarKaydet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(storFiyat.getText().toString().equals("") && perdeFiyat.getText().toString().equals("")){
                            Toast.makeText(getApplicationContext(), "Lüften Perde ve Stor fiyatlarını girin ", Toast.LENGTH_LONG).show();
                        }
                        else{
                            editor.putString("storFiyat", storFiyat.getText().toString());
                            editor.putString("perdeFiyat",perdeFiyat.getText().toString());
                            editor.commit();
                            startActivity(new Intent(getApplicationContext(), MainActivity.class));
                            finish();
                        }
                    }
                });

                // Clears the list by dropping the product table
                yenilist.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        SQLiteDatabase db = openOrCreateDatabase("myDB", Context.MODE_PRIVATE, null);
                        // Creating the table first lets the DROP run even when the table never
                        // existed. The later create statements add the table back with the Konum
                        // column on the next list or insert.
                        db.execSQL("Create Table if not exists Urun(id INTEGER PRIMARY KEY,En varchar, Boy varchar,Toplam varchar, Cins varchar)");
                        db.execSQL("DROP TABLE Urun");

                        // Restarting makes onCreate relist from the now empty table.
                        startActivity(new Intent(getApplicationContext(),MainActivity.class));
                        finish();
                    }
                });
                storFiyat.setText(ayarlar.getString("storFiyat", ""));
                perdeFiyat.setText(ayarlar.getString("perdeFiyat", ""));


            }
        });

        fab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                // Evet shares the list with prices, Hayır without them.
                builder.setMessage("Fiyat Bilgisi İle Paylaş")
                        .setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_SEND);
                                intent.putExtra(Intent.EXTRA_TEXT, wpListesi(true));
                                intent.setType("text/plain");
                                // ACTION_SEND with text/plain lets any app that accepts shared
                                // text receive the list.
                                startActivity(intent);

                            }
                        })
                        .setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_SEND);
                                intent.putExtra(Intent.EXTRA_TEXT, wpListesi(false));
                                intent.setType("text/plain");
                                startActivity(intent);
                            }
                        });
                builder.create();
                builder.show();

            }
        });



        // First fill of the list when the activity starts or restarts.
        urunleriListele();
    }

    private void fiyatlarListesiniTemizle() {

        fiyatlarList.clear();
    }

    /**
     * Opens or creates the database, makes sure the table exists, then inserts one row. NULL for
     * id lets SQLite assign the next rowid, and the values are bound as arguments rather than
     * spliced into the SQL.
     */
    public void urunEkle(String dbAdi, String en, String boy, String toplam, String cins, String konum){

        SQLiteDatabase db = openOrCreateDatabase(dbAdi, Context.MODE_PRIVATE, null);
        db.execSQL("Create Table if not exists Urun(id INTEGER PRIMARY KEY,En varchar, Boy varchar,Toplam varchar, Cins varchar, Konum varchar)");
        db.execSQL("insert into Urun values(NULL,?,?,?,?,?)", new Object[]{en, boy, toplam, cins, konum});
        db.close();
    }

    /**
     * Reads every Urun row into fiyatlarList and sums widths, heights and prices into the totals
     * views, then attaches a new adapter.
     */
    public void urunleriListele(){


        SQLiteDatabase db = openOrCreateDatabase("myDB", Context.MODE_PRIVATE, null);
        db.execSQL("Create Table if not exists Urun(id INTEGER PRIMARY KEY,En varchar, Boy varchar,Toplam varchar, Cins varchar, Konum varchar)");

        final Cursor cursor =  db.rawQuery("Select * from Urun",null);

        TextView toplamF = findViewById(R.id.txtMainTutar);
        TextView toplamBoy = findViewById(R.id.toplamboy);
        TextView toplamEn = findViewById(R.id.toplamen);

        // With no rows, the totals views are left untouched and keep their layout text.
        if (cursor.getCount()>0)
        {
            cursor.moveToFirst();
            do {
                // Column indexes 0 to 5 are id, En, Boy, Toplam, Cins and Konum, in the order of
                // the create statement.
                fiyatlarList.add(new Fiyatlar(Integer.parseInt(cursor.getString(0).toString()),cursor.getString(1).toString(),cursor.getString(2).toString(),cursor.getString(3).toString(),cursor.getString(4).toString(),cursor.getString(5).toString()));
                // Widths and heights are parsed as integers here, so a stored value like "12.5"
                // throws NumberFormatException.
                en += Integer.parseInt(cursor.getString(1).toString());
                boy += Integer.parseInt(cursor.getString(2).toString());
                fiyat+= Double.valueOf(cursor.getString(3).toString());

            }while(cursor.moveToNext());

            // Example: rows 100x200 at 150.0 and 50x100 at 25.0 show "Toplam:" then "150 cm X 300
            // cm = 175.0 ₺", with the summed width first.
            toplamF.setText("Toplam: \n"+en+" cm X "+boy+" cm = "+String.valueOf(Math.floor(fiyat*100)/100)+" ₺");
            toplamBoy.setText(boy+" cm");
            toplamEn.setText(en+" cm");

            // The sums are fields, so they must be zeroed or the next call would add onto them.
            en=0;
            boy=0;
            fiyat=0;
        }
        cursor.close();
        db.close();

        try {
            // The adapter is set even when the list is empty, so a cleared table shows no rows.
            FiyatlarAdaptor fAdaptor = new FiyatlarAdaptor(MainActivity.this,fiyatlarList);
            listView.setAdapter(fAdaptor);

        }catch (Exception e){
        }

    }

    /**
     * Builds one block per row: location, kind, then width and height in cm, the price only when
     * fiyatGoster is true, and a dashed separator. For example a row Kitchen, Stor, 100, 200,
     * 150.0 gives "Kitchen\nStor\n100cm x 200cm\n150.0 ₺ \n ----- \n". An empty table returns an
     * empty string.
     */
    public String wpListesi(boolean fiyatGoster){

        SQLiteDatabase db = openOrCreateDatabase("myDB", Context.MODE_PRIVATE, null);
        db.execSQL("Create Table if not exists Urun(id INTEGER PRIMARY KEY,En varchar, Boy varchar,Toplam varchar, Cins varchar, Konum varchar)");

        Cursor c = db.rawQuery("Select * from Urun", null);

        String liste = "";

        if(c.getCount() > 0){

            c.moveToFirst();
            do{

                if (fiyatGoster == true) {
                    liste += c.getString(5).toString()+ "\n" +c.getString(4).toString()+ "\n" + c.getString(1).toString() + "cm x " + c.getString(2).toString() + "cm\n" + c.getString(3).toString() + " ₺ \n ----- \n";
                } else {
                    liste += c.getString(5).toString()+ "\n" +c.getString(4).toString()+ "\n"  + c.getString(1).toString() + "cm x " + c.getString(2).toString() + "cm \n ----- \n";
                }

            }while (c.moveToNext());
        }
        c.close();
        db.close();

        return liste;
    }


}
