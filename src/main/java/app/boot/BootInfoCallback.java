/*
 * Retrofit callback for the boot report that only logs under the bootInfo tag. It logs the
 * response's toString on success, or the exception message on failure.
 */
package app.boot;

import app.common.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class BootInfoCallback implements Callback<Object> {
    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        Logger.Companion logger = Logger.Companion;
        String message = t.getMessage();
        // getMessage may return null, so an empty string is logged instead.
        if (message == null) {
            message = "";
        }

        logger.info("bootInfo", message);
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        Logger.Companion logger = Logger.Companion;
        String responseData = response.toString();
        logger.info("bootInfo", responseData);
    }
}
