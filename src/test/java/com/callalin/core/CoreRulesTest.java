/*
 * Plain JVM tests of core rules. NXCrypto must round-trip a payload under each crypto type, and
 * must refuse or garble it under a wrong key number or type. Locale and country enums must survive
 * conversion to their code numbers and back, with fallbacks for unknown input. Every
 * NXToyErrorCode must convert back from its own number, and an unknown number must fall back to
 * one code.
 */
package com.callalin.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import com.callalin.core.locale.NXLocale;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.util.NXCrypto.NXCrypto;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class CoreRulesTest {

    @Test
    public void cryptoRoundTripsEachTypeAndAnotherKeyFails() {
        NXCrypto crypto = new NXCrypto();
        byte[] plain = "{\"npToken\":\"abc\"}".getBytes(StandardCharsets.UTF_8);
        // Each type must decrypt its own output under the same key number, 1234, and each type
        // other than NONE must change the bytes.
        for (NXToyCryptoType type : NXToyCryptoType.values()) {
            byte[] sealed = crypto.encrypt(plain, type, 1234L);
            assertArrayEquals(type.name(), plain, crypto.decrypt(sealed, type, 1234L));
            if (type != NXToyCryptoType.NONE) {
                assertFalse(type.name(), Arrays.equals(plain, sealed));
            }
        }
        byte[] sealed = crypto.encrypt(plain, NXToyCryptoType.NPSN, 1234L);
        // Decrypting NPSN text under key number 4321 may throw or may give bytes unlike the plain
        // text; both pass, and only getting the plain text back fails.
        try {
            byte[] opened = crypto.decrypt(sealed, NXToyCryptoType.NPSN, 4321L);
            assertFalse(Arrays.equals(plain, opened));
        } catch (IllegalArgumentException expected) {
            // a wrong key usually breaks the padding
        }
        // Opening NPSN text as COMMON must throw IllegalArgumentException; reaching fail means it
        // decrypted without error.
        try {
            crypto.decrypt(sealed, NXToyCryptoType.COMMON, 1234L);
            fail("an NPSN cipher text must not open with the common key");
        } catch (IllegalArgumentException expected) {
        }
        // COMMON ignores the key number
        assertArrayEquals(plain, crypto.decrypt(crypto.encrypt(plain, NXToyCryptoType.COMMON, 0L), NXToyCryptoType.COMMON, 99L));
    }

    @Test
    public void localeCodeNumbersConvertBothWays() {
        for (NXLocale.LOCALE locale : NXLocale.LOCALE.values()) {
            assertEquals(locale, NXLocale.getLocaleFromCodeNumber(locale.getLocaleCodeNumber()));
        }
        for (NXLocale.COUNTRY country : NXLocale.COUNTRY.values()) {
            assertEquals(country, NXLocale.getCountryFromCodeNumber(country.getCountryCodeNumber()));
        }
        assertEquals(NXLocale.LOCALE.JA_JP, NXLocale.getLocaleCode("ja_JP"));
        // A bare language code still resolves to a full locale: "en" gives EN_US.
        assertEquals(NXLocale.LOCALE.EN_US, NXLocale.getLocaleCode("en"));
        assertEquals(NXLocale.COUNTRY.Japan, NXLocale.getCountryCode("JP"));
        // An unknown code number, -1, falls back to Korea.
        assertEquals(NXLocale.COUNTRY.Korea, NXLocale.getCountryFromCodeNumber(-1));
        // Canada and the United States must not share a code number, so each number leads back to
        // a single country.
        assertNotEquals(NXLocale.COUNTRY.Canada.getCountryCodeNumber(), NXLocale.COUNTRY.UnitedStatesofAmerica.getCountryCodeNumber());
    }

    @Test
    public void errorCodesConvertFromTheirNumbers() {
        assertEquals(NXToyErrorCode.SUCCESS, NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(0));
        assertEquals(NXToyErrorCode.WITHDRAWAL_PROCESSING_BY_THE_USER, NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(1301));
        assertEquals(NXToyErrorCode.NEED_CHANNELING_AGREE, NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(2091));
        // 424242 matches no code, so conversion falls back to TOY_SDK_INTERNAL_LOGIC_ERROR.
        assertEquals(NXToyErrorCode.TOY_SDK_INTERNAL_LOGIC_ERROR, NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(424242));
        java.util.Set<Integer> codes = new java.util.HashSet<>();
        for (NXToyErrorCode code : NXToyErrorCode.values()) {
            assertEquals(code.name(), code, NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(code.getCode()));
            codes.add(code.getCode());
        }
        // Collecting the numbers in a set exposes duplicates: if two constants shared a number,
        // the set would be smaller than the enum.
        assertEquals(NXToyErrorCode.values().length, codes.size());
    }
}
