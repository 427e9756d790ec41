/*
 * Keeps the response_error table current by running an update-or-insert through DeviceDao on a
 * background thread.
 */
package com.talrero.id.api;

import com.talrero.id.model.apis.ResponseError;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DatabaseHandler {

    private final DeviceDao deviceDao;
    private final ExecutorService executorService;

    public DatabaseHandler(DeviceDao deviceDao) {
        // One worker thread runs the check-and-write jobs one at a time in submission order, off
        // the caller's thread.
        this.executorService = Executors.newSingleThreadExecutor();
        this.deviceDao = deviceDao;
    }

    public void handleResponseError(ResponseError errorResponse) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // This only checks whether any row exists; the @Update below matches by
                    // errorResponse's own primary key, not by the first row's id.
                    List<ResponseError> errors = deviceDao.getResponceError();
                    ResponseError data = (errors != null && !errors.isEmpty()) ? errors.get(0) : null;
                    if (data != null) {
                        deviceDao.updateDeviceResponseError(errorResponse);
                    } else {
                        deviceDao.insertResponseError(errorResponse);
                    }
                } catch (Exception e) {
                    // Failures are printed and dropped, and the caller gets no signal.
                    e.printStackTrace();
                }
            }
        });
    }

}
