package com.torvifen.onidryperde;

/**
 * One row of table Urun: id, En, Boy, Toplam, Cins, Konum in the column order.
 */
public class Fiyatlar {

    private int id;
    private String en, boy, fiyat, cins, konum;

    public Fiyatlar(int id, String en, String boy, String fiyat, String cins, String konum) {
        this.id = id;
        this.en = en;
        this.boy = boy;
        this.fiyat = fiyat;
        this.cins = cins;
        this.konum = konum;
    }

    public int getId() {
        return id;
    }

    public String getEn() {
        return en;
    }

    public String getBoy() {
        return boy;
    }

    public String getFiyat() {
        return fiyat;
    }

    public String getCins() {
        return cins;
    }

    public String getKonum() {
        return konum;
    }
}
