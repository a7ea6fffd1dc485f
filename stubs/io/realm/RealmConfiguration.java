/*
 * Stand-in for Realm (io.realm): the options RealmConfigurator sets. The name picks the
 * in-memory store; the rest is kept as given.
 */
package io.realm;

/**
 * Freezes the builder's options; only the name and schema version can be read back.
 */
public class RealmConfiguration {
    private final String realmFileName;
    private final long schemaVersion;
    private final RealmMigration migration;
    private final Object module;
    private final boolean allowWritesOnUiThread;

    private RealmConfiguration(Builder builder) {
        realmFileName = builder.name;
        schemaVersion = builder.schemaVersion;
        migration = builder.migration;
        module = builder.module;
        allowWritesOnUiThread = builder.allowWritesOnUiThread;
    }

    public String getRealmFileName() {
        return realmFileName;
    }

    public long getSchemaVersion() {
        return schemaVersion;
    }

    public static class Builder {
        private String name = "default.realm";
        private long schemaVersion;
        private RealmMigration migration;
        private Object module;
        private boolean allowWritesOnUiThread;

        public Builder() {
        }

        /**
         * Null or empty names pass here; Realm throws IllegalArgumentException for them.
         */
        public Builder name(String filename) {
            name = filename;
            return this;
        }

        /**
         * Negative versions pass here; Realm rejects them likewise.
         */
        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        public Builder modules(Object baseModule) {
            module = baseModule;
            return this;
        }

        public Builder allowWritesOnUiThread(boolean allowWritesOnUiThread) {
            this.allowWritesOnUiThread = allowWritesOnUiThread;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
