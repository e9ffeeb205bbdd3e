// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow, which no registry serves): a name, here the
// alias of a table or the name of a column.
package com.raizlabs.android.dbflow.sql.language;

public class NameAlias {

    private final String name;

    private NameAlias(String name) {
        this.name = name;
    }

    public static Builder builder(String name) {
        return new Builder(name);
    }

    /**
     * The name as given, without quotes.
     */
    public String nameRaw() {
        return name;
    }

    public static class Builder {

        private final String name;

        private Builder(String name) {
            this.name = name;
        }

        public NameAlias build() {
            return new NameAlias(name);
        }
    }
}
