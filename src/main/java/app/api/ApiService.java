package app.api;

import com.quadenex.artstrongid.data.ResponseBase;
import com.quadenex.artstrongid.data.ResponseVerify;

import g.M;

import j.c.l;

public interface ApiService {
    /**
     * Every endpoint takes a prebuilt request body, normally one from ApiClient.createJsonBody.
     */
    @l("AppApiV2/Register/Enroll")
    j.b_2<ResponseBase> enrollDevice(@j.c.a_2 M body);

    /**
     * This is the only endpoint whose response type is ResponseVerify rather than ResponseBase.
     */
    @l("AppApiV2/Register/Verify")
    j.b_2<ResponseVerify> verifyDevice(@j.c.a_2 M body);

    @l("AppApiV2/Push/Validate")
    j.b_2<ResponseBase> validatePush(@j.c.a_2 M body);
}
