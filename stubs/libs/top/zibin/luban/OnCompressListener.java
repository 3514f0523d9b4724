// Stand-in for top.zibin.luban.OnCompressListener (Luban library): hears a compression start and end.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
