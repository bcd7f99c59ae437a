/*
 * RxJava consumer that ignores the emitted value and calls RegisterActivity.callRegisterCredential
 * for its activity.
 */
package app.activity;

import com.quadenex.artstrongid.RegisterActivity;

public class KeyCreatedConsumer implements io.reactivex.functions.Consumer {

    public final RegisterActivity activity;

    public KeyCreatedConsumer(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Object o) throws Exception {
        RegisterActivity.callRegisterCredential(activity);
    }
}
