/*
 * Downloads a file from the events API, writes it under external storage and gives the view a Uri
 * for it from FileUtils.getFileUri. share marks the view as loading, then runs the request and the
 * file write on an IO thread. On the main thread it then either binds the Uri or shows the error
 * message, and it hides loading in both cases. Every subscription goes into one
 * CompositeDisposable, which onStop clears and disposes; any share started after that is disposed
 * as soon as it is added.
 */
package com.mirivex.groupchat.mvp.presenter;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.mirivex.groupchat.api.EventsApi;
import com.mirivex.groupchat.mvp.SharedPrefsHelper;
import com.mirivex.groupchat.mvp.presenter.base.BasePresenter;
import com.mirivex.groupchat.mvp.view.IEventsView;
import com.mirivex.groupchat.utilities.FileUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import javax.inject.Inject;

import okhttp3.ResponseBody;

import timber.log.Timber;

public class EventsPresenter extends BasePresenter<IEventsView> {

    /**
     * Final, so it can't be replaced once onStop has disposed it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private EventsApi eventsApi;
    /**
     * These fields are set by field injection after the constructor runs, so they can't be used
     * inside the constructor.
     */
    @Inject Context context;
    @Inject SharedPrefsHelper sharedPrefsHelper;

    @Inject
    EventsPresenter(EventsApi eventsApi) {
        this.eventsApi = eventsApi;
    }

    @SuppressWarnings("ConstantConditions")
    public void share(final String fileName, String url, Map<String, String> queryMap) {
        getView().showLoading();
        disposables.add(eventsApi.share(url, queryMap)
                .map(new Function<ResponseBody, Uri>() {
                    @Override
                    public Uri apply(ResponseBody body) throws Exception {

                        // Write file here
                        File outputDir = Environment.getExternalStorageDirectory();

                        // The child path resolves under the external storage root, so a fileName
                        // of report.pdf is saved as teamreach/pdf/report.pdf beneath it. If mkdirs
                        // fails, its result is ignored, and the FileOutputStream below throws
                        // instead.
                        File savePath = new File(outputDir, "/teamreach/pdf/");
                        if (!savePath.exists()) {
                            //noinspection ResultOfMethodCallIgnored
                            savePath.mkdirs();
                        }
                        // An existing file with this name is overwritten, because FileOutputStream
                        // truncates it.
                        File resultFile = new File(savePath, fileName);
                        InputStream inStream = null;
                        OutputStream outStream = null;

                        try {
                            byte[] buffer = new byte[4096];

                            // Used only for logging; OkHttp gives -1 when the length is unknown,
                            // so the log then reads, for example, 8192 of -1.
                            long fileSize = body.contentLength();
                            long fileSizeDownloaded = 0;

                            inStream = body.byteStream();
                            outStream = new FileOutputStream(resultFile);

                            // Copies chunks of up to 4096 bytes until read returns -1 at the end
                            // of the stream. Only the count read is written, so a final chunk of
                            // 100 bytes writes exactly 100.
                            while (true) {
                                int read = inStream.read(buffer);

                                if (read == -1) {
                                    break;
                                }

                                outStream.write(buffer, 0, read);

                                fileSizeDownloaded += read;

                                Timber.d("file download: " + fileSizeDownloaded + " of " + fileSize);
                            }

                            outStream.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Rethrown after printing, so the stream fails and the error consumer
                            // shows the message instead of binding a partial file.
                            throw e;
                        } finally {
                            // Each stream closes in its own try, so a failing close of one still
                            // closes the other; close errors are only printed and don't fail the
                            // result.
                            if (inStream != null) {
                                try {
                                    inStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (outStream != null) {
                                try {
                                    outStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Reached only after a complete copy; this Uri is the single success value
                        // of the stream.
                        return FileUtils.getFileUri(context, resultFile);

                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Uri>() {
                               @Override
                               public void accept(Uri uri) throws Exception {
                                   // Runs on the main thread because of observeOn, while the copy
                                   // above ran on the IO thread chosen by subscribeOn.
                                   getView().bindData(uri);
                                   getView().hideLoading();
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                e.printStackTrace();
                                // Loading is hidden on this path too, so both outcomes end the
                                // loading state before the message appears.
                                getView().hideLoading();
                                getView().showError(e.getMessage());
                            }
                        }));
    }

    /**
     * clear disposes every running share; dispose then closes the container, so any share added
     * later is cancelled at once.
     */
    public void onStop() {
        if (disposables != null) {
            disposables.clear();
            disposables.dispose();
        }
    }
}
