package app.advertisement;

import com.jalroria.app.advertisement.bean.StartAdvertisement;
import com.jalroria.lib.biz.network.BizCall;

import s.z.e_2;

/**
 * A single endpoint that returns the start advertisement wrapped in a BizCall.
 */
public interface AdApi {

    @e_2("index/startAdvertV2")
    BizCall<StartAdvertisement> loadStartAdvert();
}
