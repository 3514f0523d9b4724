// Stand-in for the EpMedia video editor's OnEditorListener (a video editor that is not rebuilt).
package VideoHandle;

public interface OnEditorListener {
    void onSuccess();

    void onFailure();

    void onProgress(float progress);
}
