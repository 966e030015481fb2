/*
 * Name-keyed lookup of SDK services; ServiceEntry pairs one name with its service so both can be
 * passed together.
 */
package com.baidu.bair.ext.svc;

/**
 * Services looked up by their "svc:" key.
 */
public interface ServiceRegistry {

    class ServiceEntry {
        public final String name;
        public final BairService service;

        public ServiceEntry(String name, BairService service) {
            this.name = name;
            this.service = service;
        }
    }

    void registerService(String name, BairService service);

    /**
     * Takes the same key the service was registered under.
     */
    BairService getService(String name);
}
