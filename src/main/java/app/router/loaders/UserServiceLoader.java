/*
 * Binds UserServiceImpl to ProfileController under the key "userService", with the singleton flag
 * set.
 */
package app.router.loaders;

import app.account.remote.UserServiceImpl;
import app.profile.ProfileController;
import app.router.core.ServiceRegistry;

public class UserServiceLoader {

	public static void load() {
		ServiceRegistry.register(ProfileController.class, "userService", UserServiceImpl.class,
				true);

	}
}
