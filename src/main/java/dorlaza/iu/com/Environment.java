package dorlaza.iu.com;

public class Environment {

    public final static Type environmentType = Type.PROD;
    public static boolean DEBUG_LOG = false;

    public enum Type {UAT, PREPROD, PROD}

    /**
     * Returns the Basic authorization header for the build's environment type; PROD and PREPROD
     * share one value.
     */
    public static String getEncodedHeader() {

        switch (environmentType) {
            case UAT:
                return "Basic BASE64_CREDENTIALS_PLACEHOLDER";
            case PROD:
            case PREPROD:
                return "Basic BASE64_CREDENTIALS_PLACEHOLDER";
        }

        return null;
    }
}
