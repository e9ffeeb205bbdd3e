/*
 * Checks the Kotlin string helpers one rule at a time: accents are stripped, quotes removed, a
 * spaced dash collapsed and spaces turned into underscores.
 */
package com.drabeza.android.maisapps.util.extensions;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The rules FirebaseTracker applies to event names and parameter keys. */
public class StringExtensionsTest {

    @Test
    public void eventNameRules() {
        assertEquals("Acao Concluida", StringExtensionsKt.removeAccents("Ação Concluída"));
        assertEquals("App Top", StringExtensionsKt.removeQuotationMarks("\"App\" 'Top'"));
        assertEquals("Apps Jogos", StringExtensionsKt.removeDashes("Apps - Jogos"));
        // A dash with no spaces around it is kept.
        assertEquals("Apps-Jogos", StringExtensionsKt.removeDashes("Apps-Jogos"));
        assertEquals("Clube_de_Apps", StringExtensionsKt.spaceToUnderline("Clube de Apps"));
    }
}
