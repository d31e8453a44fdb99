package co.garlador.megacoolunity;

/**
 * Internal resource references.
 */
public final class R {
    private R() {}
    public static final class xml {
        private xml() {}
        public static final int garlador_paths = 0x7f0f0002;
    }
    public static final class string {
        private string() {}
        public static final int garlador_app_scheme = 0x7f0c01d2;
        public static final int megacoolunity_base_url_host = 0x7f0c01d8;
        public static final int megacoolunity_base_url_path = 0x7f0c01d9;
    }
}
