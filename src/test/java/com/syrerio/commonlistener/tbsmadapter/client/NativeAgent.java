package com.syrerio.commonlistener.tbsmadapter.client;

/**
 * Plays the native agent's part: creates the native listeners with a pointer to its own listener,
 * as the agent does, and hands them to the adapter. Each broken body makes the listener stand-in
 * send an error that names the body's element.
 */
public final class NativeAgent {

    public static void main(String[] args) throws Exception {
        Adapter adapter = Adapter.getInstance(args[0]);
        String session = adapter.registerInstrumentation("agent", 0, new String[0], new String[0]);

        // These pointer values must match the ones NativeAdapterListenerIT looks for in the
        // output.
        NativeAdapterListener listener = new NativeAdapterListener(0x1234L);
        adapter.setAdapterListenerIF(listener);
        refuse(adapter, session, "heard");
        // Once its pointer is removed, the next error must not reach the native side.
        listener.removeNativePointer(0x1234L);
        refuse(adapter, session, "forgotten");

        NativeAdapterListenerNoJit noJitListener = new NativeAdapterListenerNoJit(0x5678L);
        adapter.setAdapterListenerIF(noJitListener);
        refuse(adapter, session, "heardNoJit");
        noJitListener.removeNativePointer(0x5678L);
        refuse(adapter, session, "forgottenNoJit");

        System.out.println("agent done");
        // Lets the process end, so the test's waitFor returns with exit code 0.
        adapter.shutdown();
    }

    private static void refuse(Adapter adapter, String session, String element) throws Exception {
        adapter.addObjectInstances(session, "<" + element + ">", -1);
        // Gives the listener's error time to come back before the pointer is removed or the
        // listener replaced. Without the pause the error could land after that.
        Thread.sleep(1500);
    }
}
