/*
 * Singleton that hands out a new LocalProfileSourceImpl on each getLocalProfileSource call.
 */
package app.home.data;

public final class HostProfileSourceHolder {

    public final LocalProfileSource getLocalProfileSource() {
        return new LocalProfileSourceImpl();
    }

    public static final  HostProfileSourceHolder INSTANCE = new HostProfileSourceHolder();
}
