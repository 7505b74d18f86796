// Stand-in for AIHelp's init callback (net.aihelp.ui.listener.OnAIHelpInitializedCallback).
package net.aihelp.ui.listener;

public interface OnAIHelpInitializedCallback {
    void onAIHelpInitialized();
}
