// Stand-in for a helper of the maker's licence library encryptlib (not served by a registry). It
// lives in package unnamed because unnamed/KeyFetchThread and KeyResponseCallback (encryptlib classes
// that the first commit keeps in unnamed) name it unqualified; as outside library code it sits in stubs/.
// The answer of a request to the licence server (EncryptManager.requestPrivateKeyAndModulus).
package unnamed;

public interface ResponseCallback {

    void onError();

    void onSuccess(String response);
}
