/*
 * Drives MainActivity under Robolectric through its dialogs, floating buttons and list. It then
 * checks the toasts, the prices saved in default shared preferences, the rows of table Urun in
 * database myDB and the intents the activity starts. Tests seed state with fiyatlariKaydet or
 * ikiSatirlaBaslat, start the activity with baslat and act through helpers that type into dialog
 * fields, click buttons and tap list rows. The seeded prices, 50 for Stor and 40 for Perde, give
 * the expected amounts as en × boy / 10000 × unit price, so 200 × 150 Perde gives 3 × 40 = 120.0.
 */
package com.torvifen.onidryperde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Toast text the activity shows when the price needed for an add or update is missing or
     * empty.
     */
    private static final String FIYAT_YOK = "Lüften Düzenle Butonuna Basıp Perde ve Stor fiyatlarını girin ";

    /**
     * The activity reads and writes its prices here under the keys storFiyat and perdeFiyat.
     */
    private final SharedPreferences ayarlar = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * With no prices saved, the launch hides the action bar, loads an ad request and opens the
     * price dialog, recognised by its save button.
     */
    @Test
    public void ilkAcilistaFiyatPenceresiAcilir() {
        MainActivity activity = baslat();

        assertFalse(activity.getSupportActionBar().isShowing());
        assertNotNull(((AdView) activity.findViewById(R.id.adView)).getAdRequest());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.btnAyarlar));
    }

    /**
     * With both prices saved, the price dialog stays closed and the two seeded rows and their
     * totals appear.
     */
    @Test
    public void kayitliSatirlarVeToplamlarGosterilir() {
        MainActivity activity = ikiSatirlaBaslat();

        assertFalse(activity.dialog3.isShowing());
        assertEquals(2, satirlar(activity).size());
        assertToplamlar(activity);
    }

    @Test
    public void fiyatlarKaydedilirVeFab2IleDuzenlenir() {
        baslat();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View kaydet = dialog.findViewById(R.id.btnAyarlar);

        // Both price fields are still empty, so the save shows a toast and stores no key.
        kaydet.performClick();
        assertEquals("Lüften Perde ve Stor fiyatlarını girin ", ShadowToast.getTextOfLatestToast());
        assertFalse(ayarlar.contains("storFiyat"));

        yaz(dialog, R.id.etxtStorFiyat, "50");
        yaz(dialog, R.id.etxtPerdeFiyat, "40");
        kaydet.performClick();
        assertEquals("50", ayarlar.getString("storFiyat", null));
        assertEquals("40", ayarlar.getString("perdeFiyat", null));
        assertYenidenBaslatildi();

        // A fresh launch now finds the prices, so dialog3 stays closed until fab2 opens it,
        // prefilled from preferences.
        MainActivity yeni = baslat();
        assertFalse(yeni.dialog3.isShowing());
        yeni.findViewById(R.id.fab2).performClick();
        assertTrue(yeni.dialog3.isShowing());
        assertEquals("50", metin(yeni.dialog3, R.id.etxtStorFiyat));
        assertEquals("40", metin(yeni.dialog3, R.id.etxtPerdeFiyat));
    }

    @Test
    public void perdeVeStorEklenirListeVeToplamlarGosterilir() {
        MainActivity activity = baslat();
        activity.findViewById(R.id.fab).performClick();
        // With no prices stored, fab shows the missing-price toast instead of the add dialog.
        assertEquals(FIYAT_YOK, ShadowToast.getTextOfLatestToast());

        // An empty stor price counts as missing, so a Stor add fails even though the Perde price
        // is set.
        ayarlar.edit().putString("storFiyat", "").putString("perdeFiyat", "40").commit();
        ekle(activity, "Salon", "200", "150", true);
        assertEquals(FIYAT_YOK, ShadowToast.getTextOfLatestToast());
        assertEquals(0, urunler().size());

        fiyatlariKaydet();
        // Empty width triggers the required-fields toast, and no row is added.
        ekle(activity, "Salon", "", "150", true);
        assertEquals("Lüften Gerekli Alanları Doldurun", ShadowToast.getTextOfLatestToast());
        ekle(activity, "Salon", "200", "150", false);
        ekle(activity, "Mutfak", "100", "120", true);

        // The 200 × 150 Perde row costs 3 × 40 = 120.0, and the 100 × 120 Stor row costs 1.2 × 50
        // = 60.0.
        assertEquals(Arrays.asList("Salon 200 150 120.0 Perde", "Mutfak 100 120 60.0 Stor"), urunler());
        assertEquals(Arrays.asList("Salon / Perde / 200 cm X 150 cm / 120.0 ₺",
                "Mutfak / Stor / 100 cm X 120 cm / 60.0 ₺"), satirlar(activity));
        assertToplamlar(activity);
    }

    /**
     * 33 × 33 Perde is 0.1089 × 40 = 4.356, and the stored 4.35 shows the extra digits are cut off
     * rather than rounded to 4.36.
     */
    @Test
    public void fiyatKesilirYuvarlanmaz() {
        fiyatlariKaydet();
        MainActivity activity = baslat();

        ekle(activity, "Salon", "33", "33", false);

        assertEquals(Arrays.asList("Salon 33 33 4.35 Perde"), urunler());
    }

    @Test
    public void satirGuncellenir() {
        MainActivity activity = ikiSatirlaBaslat();
        // Tapping row 1 first shows that the row 0 dialog is filled from the tapped row, not left
        // over from an earlier tap.
        satiraBas(activity, 1);
        AlertDialog dialog = satiraBas(activity, 0);
        assertEquals("Salon", metin(dialog, R.id.konum));
        assertEquals("200", metin(dialog, R.id.etxtEnGun));
        assertEquals("150", metin(dialog, R.id.etxtBoyGun));
        assertFalse(((Switch) dialog.findViewById(R.id.seciliurun)).isChecked());

        // The update dialog uses its own empty-field toast, which differs from the add dialog's.
        yaz(dialog, R.id.etxtEnGun, "");
        dialog.findViewById(R.id.btnPerdeGun).performClick();
        assertEquals("Lüften Boş Alan Bırakmayınız", ShadowToast.getTextOfLatestToast());

        // Removing the stor price and then switching the row to Stor makes the update fail and
        // leave row 0 unchanged.
        ayarlar.edit().putString("storFiyat", "").commit();
        yaz(dialog, R.id.etxtEnGun, "300");
        dialog.findViewById(R.id.seciliurun).performClick();
        assertStorSecili(dialog);
        dialog.findViewById(R.id.btnPerdeGun).performClick();
        assertEquals(FIYAT_YOK, ShadowToast.getTextOfLatestToast());
        assertEquals("Salon 200 150 120.0 Perde", urunler().get(0));

        fiyatlariKaydet();
        dialog.findViewById(R.id.btnPerdeGun).performClick();
        // 300 × 150 Stor gives 4.5 × 50 = 225.0, and the row keeps its place in id order, so it is
        // updated in place.
        assertEquals(Arrays.asList("Salon 300 150 225.0 Stor", "Mutfak 100 120 60.0 Stor"), urunler());
        assertYenidenBaslatildi();
    }

    @Test
    public void satirSilinir() {
        MainActivity activity = ikiSatirlaBaslat();
        AlertDialog dialog = satiraBas(activity, 1);
        // The switch starts checked because row 1 is a Stor row.
        assertTrue(((Switch) dialog.findViewById(R.id.seciliurun)).isChecked());

        dialog.findViewById(R.id.btnSil).performClick();

        assertEquals(Arrays.asList("Salon 200 150 120.0 Perde"), urunler());
        assertYenidenBaslatildi();
    }

    @Test
    public void yeniListeTabloyuSiler() {
        MainActivity activity = ikiSatirlaBaslat();
        activity.findViewById(R.id.fab2).performClick();

        // yenilist in dialog3 empties table Urun, and the relaunched list has no items.
        activity.dialog3.findViewById(R.id.yenilist).performClick();

        assertYenidenBaslatildi();
        assertEquals(0, ((ListView) baslat().findViewById(R.id.list_view)).getAdapter().getCount());
    }

    @Test
    public void listeFiyatliVeFiyatsizPaylasilir() {
        fiyatlariKaydet();
        // The row is inserted through one instance, and a second launch lists it.
        baslat().urunEkle("myDB", "300", "150", "225.0", "Stor", "Salon");
        MainActivity activity = baslat();

        // The positive button shares with the price line, the negative without it, and each entry
        // ends with a dashed separator.
        assertEquals("Salon\nStor\n300cm x 150cm\n225.0 ₺ \n ----- \n", paylas(activity, AlertDialog.BUTTON_POSITIVE));
        assertEquals("Salon\nStor\n300cm x 150cm \n ----- \n", paylas(activity, AlertDialog.BUTTON_NEGATIVE));
    }

    private MainActivity baslat() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void fiyatlariKaydet() {
        ayarlar.edit().putString("storFiyat", "50").putString("perdeFiyat", "40").commit();
    }

    /**
     * Rows are inserted through the first instance, and a second launch is returned so the list
     * and totals reflect them.
     */
    private MainActivity ikiSatirlaBaslat() {
        fiyatlariKaydet();
        MainActivity ilk = baslat();
        ilk.urunEkle("myDB", "200", "150", "120.0", "Perde", "Salon");
        ilk.urunEkle("myDB", "100", "120", "60.0", "Stor", "Mutfak");
        return baslat();
    }

    /**
     * When stor is true, the switch is toggled before saving, and the label highlight shows Stor
     * is selected.
     */
    private void ekle(MainActivity activity, String konum, String en, String boy, boolean stor) {
        activity.findViewById(R.id.fab).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        yaz(dialog, R.id.konum, konum);
        yaz(dialog, R.id.etxtEn, en);
        yaz(dialog, R.id.etxtBoy, boy);
        if (stor) {
            dialog.findViewById(R.id.seciliurun).performClick();
            assertStorSecili(dialog);
        }
        dialog.findViewById(R.id.btnPerdeEkle).performClick();
    }

    private AlertDialog satiraBas(MainActivity activity, int sira) {
        ListView liste = activity.findViewById(R.id.list_view);
        // Robolectric does not lay out the list by itself, so the rows are built here before
        // getChildAt can return them.
        shadowOf(liste).populateItems();
        liste.getChildAt(sira).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private String paylas(MainActivity activity, int dugme) {
        activity.findViewById(R.id.fab3).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Fiyat Bilgisi İle Paylaş", shadowOf(dialog).getMessage().toString());
        dialog.getButton(dugme).performClick();
        // Runs tasks the click queued on the main looper so the share intent has been started
        // before it is read.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        return intent.getStringExtra(Intent.EXTRA_TEXT);
    }

    /**
     * Saving, updating, deleting and clearing all end by starting MainActivity again, and this
     * checks that restart.
     */
    private void assertYenidenBaslatildi() {
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The Stor label takes this colour only while the switch selects Stor.
     */
    private static void assertStorSecili(AlertDialog dialog) {
        assertEquals(Color.parseColor("#FF8000"),
                ((TextView) dialog.findViewById(R.id.textViewStor)).getCurrentTextColor());
    }

    /**
     * The totals sum both seeded rows: widths 200 + 100 = 300, heights 150 + 120 = 270, prices
     * 120.0 + 60.0 = 180.0.
     */
    private void assertToplamlar(MainActivity activity) {
        assertEquals("Toplam: \n300 cm X 270 cm = 180.0 ₺", metin(activity, R.id.txtMainTutar));
        assertEquals("300 cm", metin(activity, R.id.toplamen));
        assertEquals("270 cm", metin(activity, R.id.toplamboy));
    }

    /**
     * Each entry joins a row's location, type, size and price text with " / " for comparison.
     */
    private List<String> satirlar(MainActivity activity) {
        ListView liste = activity.findViewById(R.id.list_view);
        shadowOf(liste).populateItems();
        List<String> satirlar = new ArrayList<>();
        for (int i = 0; i < liste.getChildCount(); i++) {
            View satir = liste.getChildAt(i);
            satirlar.add(metin(satir, R.id.txtPerdeKonum) + " / " + metin(satir, R.id.txtPerdeCinsi)
                    + " / " + metin(satir, R.id.txtEnBoy) + " / " + metin(satir, R.id.txtFiyat));
        }
        return satirlar;
    }

    private List<String> urunler() {
        // Reads table Urun straight from the database, ordered by id, to check what was written
        // regardless of what the screen shows.
        SQLiteDatabase db = app.openOrCreateDatabase("myDB", Context.MODE_PRIVATE, null);
        Cursor c = db.rawQuery("select Konum, En, Boy, Toplam, Cins from Urun order by id", null);
        List<String> urunler = new ArrayList<>();
        while (c.moveToNext()) {
            urunler.add(c.getString(0) + " " + c.getString(1) + " " + c.getString(2) + " "
                    + c.getString(3) + " " + c.getString(4));
        }
        c.close();
        db.close();
        return urunler;
    }

    private static void yaz(AlertDialog dialog, int id, String metin) {
        ((EditText) dialog.findViewById(id)).setText(metin);
    }

    private static String metin(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String metin(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String metin(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
