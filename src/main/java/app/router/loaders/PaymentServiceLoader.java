/*
 * Binds PaymentServiceImpl to PaymentService under the key "payment_service", with the singleton
 * flag set.
 */
package app.router.loaders;

import app.payment.api.PaymentService;
import app.payment.impl.PaymentServiceImpl;
import app.router.core.ServiceRegistry;

public class PaymentServiceLoader {

	public static void load() {
		ServiceRegistry.register(PaymentService.class, "payment_service", PaymentServiceImpl.class,
				true);

	}
}
