/*
 * Singleton factory that returns a new ProfileRepositoryImpl on each createProfileRepository call.
 */
package app.home.data;

public final class ProfileRepositoryHolder {

    public final  ProfileRepository createProfileRepository() {

        return  new ProfileRepositoryImpl();
    }
    public static final  ProfileRepositoryHolder INSTANCE = new ProfileRepositoryHolder();
}
