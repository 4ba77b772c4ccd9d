package common.util;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Work runs on the io scheduler and its results are delivered on the main thread.
 */
public class RxSchedulers {

    /**
     * Returns a new transformer on each call.
     */
    public static <T> Observable.Transformer<T, T> applySchedulers() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * The same transformer under another name.
     */
    public static <T> Observable.Transformer<T, T> ioToMainThread() {
        return applySchedulers();
    }
}
