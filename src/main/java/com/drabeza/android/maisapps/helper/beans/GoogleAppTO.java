package com.drabeza.android.maisapps.helper.beans;

import java.io.Serializable;

/**
 * Data transfer object de um aplicativo instalado: pacote (id), nome e o instante em que foi
 * registrado, em milissegundos.
 */
public class GoogleAppTO implements Serializable {

    private String id;
    private String name;
    private long timestamp;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
