package app.payment.impl;

import app.payment.api.PaymentService;

/**
 * The "payment_service" binding. No payment runs through it; nothing is ever paid here.
 */
public final class PaymentServiceImpl implements PaymentService {
}
