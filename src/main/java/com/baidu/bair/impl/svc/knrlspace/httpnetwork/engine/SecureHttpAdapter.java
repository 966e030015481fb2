/*
 * Implements HttpNetworkService by delegating each call to the HttpTaskManager singleton for the
 * Context given to init. init must run first so that the manager is started. Before queuing a
 * request, execute may attach the certificate subject the server is expected to present.
 */
package com.baidu.bair.impl.svc.knrlspace.httpnetwork.engine;

import android.content.Context;

import com.baidu.bair.ext.svc.httpnetwork.HttpNetworkService;
import com.baidu.bair.ext.svc.httpnetwork.HttpRequest;
import com.baidu.bair.impl.svc.knrlspace.SvcFramework;

public class SecureHttpAdapter implements HttpNetworkService {
    private Context context;

    @Override
    public int init(Context context) {
        this.context = context;
        HttpTaskManager.getInstance(context).start();
        return 0;
    }

    @Override
    public String execute(HttpRequest r) {
        // The configured HTTPS server must present the expected certificate subject
        if (SvcFramework.getInstance().getConfig().isCertCheckEnabled())
            if (r.getUrl().substring(0, 5).toLowerCase().equals("https"))
                if (r.getUrl().equals(SvcFramework.getInstance().getConfig().getServerUrl()))
                    if (SvcFramework.getInstance().getConfig().isTestEnvironment()) {
                        // This subject is compared verbatim against the server's DN, so its
                        // formatting must stay exact.
                        r.setServerCertSubject("OID.1.2.840.113549.1.9.1=#16027878, CN=test.service.example, OU=SW, O=EXAMPLE, ST=BEIJING, C=CN");
                    } else {
                        r.setServerCertSubject("CN=service.example, OU=software research department, O=\"Example Company Ltd.\", L=Beijing, ST=Beijing, C=CN");
                    }
        // A request that fails any of the checks, such as plain HTTP or a different URL, is queued
        // without an expected subject; the id from addRequest goes back to the caller.
        return HttpTaskManager.getInstance(context).addRequest(r);
    }

    @Override
    public void release() {
        HttpTaskManager.getInstance(context).stop();
    }

    @Override
    public boolean cancelRequest(String id) {
        return HttpTaskManager.getInstance(context).cancelRequest(id);
    }

}
