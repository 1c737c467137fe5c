// Stand-in: Google Play services' OnCompleteListener (play-services-tasks is not served here); not
// the real library.
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
