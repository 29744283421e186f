package app.payment.api;

/**
 * The payment service bound under "payment_service". Paying is done in the H5 and Flutter pages,
 * which call no member of it; it only stands in the service registry.
 */
public interface PaymentService {
}
