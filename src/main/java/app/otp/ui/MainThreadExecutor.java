package app.otp.ui;

import java.util.concurrent.Executor;

public class MainThreadExecutor implements Executor {

    public final MainServiceFragment fragment;

    public MainThreadExecutor(MainServiceFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void execute(Runnable runnable)
    {
        // Runs callbacks through the fragment's handler, so it needs the handler set in onAttach
        // before use.
        MainServiceFragment.getHandler(this.fragment).post(runnable);
    }

}
