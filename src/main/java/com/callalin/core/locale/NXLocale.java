package com.callalin.core.locale;

/**
 * Locales and countries that the SDK serves. The code numbers are what the game engine sends and
 * receives (NPAccountForUnity, NPAccountJNISupport): locales are numbered from 1, countries carry
 * their ISO 3166-1 numeric code. Unknown numbers and codes fall back to Korean / Korea.
 */
public class NXLocale {

    public enum LOCALE {
        KO_KR("ko_KR", 1),
        EN_US("en_US", 2),
        JA_JP("ja_JP", 3),
        ZH_CN("zh_CN", 4),
        EN_GB("en_GB", 5),
        FR_FR("fr_FR", 6),
        IT_IT("it_IT", 7),
        NL_NL("nl_NL", 8),
        PT_BR("pt_BR", 9),
        DA_DK("da_DK", 10),
        TR_TR("tr_TR", 11),
        EN_SG("en_SG", 12),
        NL_BE("nl_BE", 13),
        FR_BE("fr_BE", 14),
        DE_DE("de_DE", 15),
        ES_ES("es_ES", 16),
        EN_AU("en_AU", 17),
        CS_CZ("cs_CZ", 18),
        HU_HU("hu_HU", 19),
        PL_PL("pl_PL", 20),
        FI_FI("fi_FI", 21),
        SV_SE("sv_SE", 22),
        RU_RU("ru_RU", 23),
        MS_MY("ms_MY", 24),
        NO_NO("no_NO", 25),
        ET_AR("et_AR", 26);

        private final String localeCode;
        private final int localeCodeNumber;

        LOCALE(String localeCode, int localeCodeNumber) {
            this.localeCode = localeCode;
            this.localeCodeNumber = localeCodeNumber;
        }

        /**
         * e.g. "ko_KR".
         */
        public String getLocaleCode() {
            return localeCode;
        }

        public int getLocaleCodeNumber() {
            return localeCodeNumber;
        }
    }

    public enum COUNTRY {
        Korea("KR", 410),
        Japan("JP", 392),
        Taiwan("TW", 158),
        HongKong("HK", 344),
        Macao("MO", 446),
        China("CN", 156),
        Thailand("TH", 764),
        Indonesia("ID", 360),
        Philippines("PH", 608),
        Australia("AU", 36),
        Malaysia("MY", 458),
        VietNam("VN", 704),
        Cambodia("KH", 116),
        India("IN", 356),
        BruneiDarussalam("BN", 96),
        UnitedStatesofAmerica("US", 840),
        France("FR", 250),
        UnitedKingdomofGreatBritainandNorthernIreland("GB", 826),
        Ireland("IE", 372),
        Canada("CA", 124),
        Netherlands("NL", 528),
        Portugal("PT", 620),
        Spain("ES", 724),
        Italy("IT", 380),
        Belgium("BE", 56),
        Russia("RU", 643),
        Sweden("SE", 752),
        Norway("NO", 578),
        Finland("FI", 246),
        Poland("PL", 616),
        Ukraine("UA", 804),
        Germany("DE", 276),
        Greece("GR", 300),
        Romania("RO", 642),
        Turkey("TR", 792),
        NewZealand("NZ", 554),
        Colombia("CO", 170),
        Brazil("BR", 76),
        SouthAfrica("ZA", 710),
        Peru("PE", 604),
        Argentina("AR", 32),
        Chile("CL", 152),
        Venezuela("VE", 862),
        DominicanRepublic("DO", 214),
        SaudiArabia("SA", 682),
        Bolivia("BO", 68),
        Egypt("EG", 818),
        Iran("IR", 364),
        UnitedArabEmirates("AE", 784),
        Hungary("HU", 348);

        private final String countryCode;
        private final int countryCodeNumber;

        COUNTRY(String countryCode, int countryCodeNumber) {
            this.countryCode = countryCode;
            this.countryCodeNumber = countryCodeNumber;
        }

        /**
         * The ISO 3166-1 two-letter code, e.g. "KR".
         */
        public String getCountryCode() {
            return countryCode;
        }

        public int getCountryCodeNumber() {
            return countryCodeNumber;
        }
    }

    public static LOCALE getLocaleFromCodeNumber(int codeNumber) {
        for (LOCALE locale : LOCALE.values()) {
            if (locale.localeCodeNumber == codeNumber) {
                return locale;
            }
        }
        return LOCALE.KO_KR;
    }

    public static COUNTRY getCountryFromCodeNumber(int codeNumber) {
        for (COUNTRY country : COUNTRY.values()) {
            if (country.countryCodeNumber == codeNumber) {
                return country;
            }
        }
        return COUNTRY.Korea;
    }

    /**
     * Takes a Java locale string such as "en_US" (or "en-US"); a known language with an unknown
     * region gives that language's first locale.
     */
    public static LOCALE getLocaleCode(String javaLocale) {
        if (javaLocale == null) {
            return LOCALE.KO_KR;
        }
        String code = javaLocale.replace('-', '_');
        for (LOCALE locale : LOCALE.values()) {
            if (locale.localeCode.equalsIgnoreCase(code)) {
                return locale;
            }
        }
        String language = code.split("_")[0];
        for (LOCALE locale : LOCALE.values()) {
            if (locale.localeCode.split("_")[0].equalsIgnoreCase(language)) {
                return locale;
            }
        }
        return LOCALE.KO_KR;
    }

    public static COUNTRY getCountryCode(String isoCountry) {
        for (COUNTRY country : COUNTRY.values()) {
            if (country.countryCode.equalsIgnoreCase(isoCountry)) {
                return country;
            }
        }
        return COUNTRY.Korea;
    }
}
