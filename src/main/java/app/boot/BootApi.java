/*
 * Declares one POST endpoint that sends a BootInfoBean and returns a plain Retrofit Call with an
 * untyped body.
 */
package app.boot;

import com.jalroria.app.music.BootInfoBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface BootApi {
    @POST("event/bootstrap")
    Call<Object> reportBoot(@Body BootInfoBean
                                 bean);
}
