// Stand-in for a helper of the maker's licence library encryptlib (not served by a registry). It
// lives in package unnamed because unnamed/KeyFetchThread and KeyResponseCallback (encryptlib classes
// that the first commit keeps in unnamed) name it unqualified; as outside library code it sits in stubs/.
// The licence server's answer to the key-pair request, read with Gson (keys as the field names).
package unnamed;

public class KeyPairResponse {

    private String decryptModulus;
    private String decryptPrivatekey;
    private String encryptModulus;
    private String encryptPublickey;

    public String getDecryptModulus() {
        return decryptModulus;
    }

    public String getDecryptPrivatekey() {
        return decryptPrivatekey;
    }

    public String getEncryptModulus() {
        return encryptModulus;
    }

    public String getEncryptPublickey() {
        return encryptPublickey;
    }
}
