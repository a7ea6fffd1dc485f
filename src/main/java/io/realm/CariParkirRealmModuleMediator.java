/*
 * Routes each per-class persistence operation for eight model classes to the static methods of
 * that class's proxy, so the database layer can handle these models without knowing their proxies.
 * Each method first finds the model class, either passed in directly or taken from the object. It
 * then compares that class with equals against the same eight classes in the same order and
 * forwards its arguments to the matching proxy. Schema setup goes through
 * getExpectedObjectSchemaInfoMap and createColumnInfo, object creation through newInstance and the
 * two JSON methods, and writing through copyOrUpdate, insert and insertOrUpdate. The only shared
 * state is the read-only MODEL_CLASSES set and the object context that newInstance fills and
 * clears. A class outside the eight ends in the exception from getMissingProxyClassException.
 */
package io.realm;

import android.util.JsonReader;

import id.quadador.cariparkir.consumer.domain.model.Location;
import id.quadador.cariparkir.consumer.domain.model.realmlist.ConsumerVehicleList;
import id.quadador.cariparkir.consumer.domain.model.realmlist.TransactionResult;
import id.quadador.cariparkir.consumer.domain.model.realmlist.UserProfile;
import id.quadador.cariparkir.consumer.domain.model.realmlist.VehicleBrand;
import id.quadador.cariparkir.consumer.domain.model.request.PromoCodeRequest;
import id.quadador.cariparkir.consumer.domain.model.request.TransactionRequest;
import id.quadador.cariparkir.consumer.domain.model.response.SearchItem;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method below repeats one if-chain over the same eight classes. Adding or removing a model
 * means changing MODEL_CLASSES, the schema map and every chain together. Otherwise the method that
 * was skipped throws the missing-proxy exception for that class while the other methods succeed.
 */
@RealmModule
class CariParkirRealmModuleMediator extends RealmProxyMediator {

    /**
     * Shared, read-only set of the eight model classes served here, filled once in the static
     * block below when the class is initialised. getModelClasses hands this same instance to every
     * caller.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<>(8);
        modelClasses.add(PromoCodeRequest.class);
        modelClasses.add(SearchItem.class);
        modelClasses.add(TransactionRequest.class);
        modelClasses.add(TransactionResult.class);
        modelClasses.add(UserProfile.class);
        modelClasses.add(VehicleBrand.class);
        modelClasses.add(ConsumerVehicleList.class);
        modelClasses.add(Location.class);
        // Wrapping the set in an unmodifiable view means a caller that tries to add or remove a
        // class gets UnsupportedOperationException instead of changing the set for every caller.
        // Only this local variable refers to the modifiable set, and it goes out of scope here.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Builds a new map on every call, with one entry for each class in MODEL_CLASSES. Each schema
     * description comes from the static getExpectedObjectSchemaInfo of that class's proxy. A
     * caller may change the returned map without affecting the shared set or later calls.
     */
    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(8);
        infoMap.put(PromoCodeRequest.class, id_quadador_cariparkir_consumer_domain_model_request_PromoCodeRequestRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(SearchItem.class, id_quadador_cariparkir_consumer_domain_model_response_SearchItemRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(TransactionRequest.class, id_quadador_cariparkir_consumer_domain_model_request_TransactionRequestRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(TransactionResult.class, id_quadador_cariparkir_consumer_domain_model_realmlist_TransactionResultRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(UserProfile.class, id_quadador_cariparkir_consumer_domain_model_realmlist_UserProfileRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(VehicleBrand.class, id_quadador_cariparkir_consumer_domain_model_realmlist_VehicleBrandRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ConsumerVehicleList.class, id_quadador_cariparkir_consumer_domain_model_realmlist_ConsumerVehicleListRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Location.class, id_quadador_cariparkir_consumer_domain_model_LocationRealmProxy.getExpectedObjectSchemaInfo());
        return infoMap;
    }

    /**
     * Lets the matching proxy build its column-info object from schemaInfo. copyOrUpdate casts the
     * column info that the realm's schema holds for a class to that proxy's own subtype, such as
     * LocationColumnInfo. The object a proxy produces must therefore be of that subtype, or the
     * cast there throws ClassCastException.
     */
    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        // The inherited checkClass guard runs before dispatch here and in getSimpleClassNameImpl,
        // newInstance and the two JSON methods. copyOrUpdate, the insert methods,
        // createDetachedCopy, isEmbedded and updateEmbeddedObject do not call it and rely on their
        // final throw instead.
        checkClass(clazz);

        if (clazz.equals(PromoCodeRequest.class)) {
            return id_quadador_cariparkir_consumer_domain_model_request_PromoCodeRequestRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(SearchItem.class)) {
            return id_quadador_cariparkir_consumer_domain_model_response_SearchItemRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(TransactionRequest.class)) {
            return id_quadador_cariparkir_consumer_domain_model_request_TransactionRequestRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(TransactionResult.class)) {
            return id_quadador_cariparkir_consumer_domain_model_realmlist_TransactionResultRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(UserProfile.class)) {
            return id_quadador_cariparkir_consumer_domain_model_realmlist_UserProfileRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(VehicleBrand.class)) {
            return id_quadador_cariparkir_consumer_domain_model_realmlist_VehicleBrandRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ConsumerVehicleList.class)) {
            return id_quadador_cariparkir_consumer_domain_model_realmlist_ConsumerVehicleListRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Location.class)) {
            return id_quadador_cariparkir_consumer_domain_model_LocationRealmProxy.createColumnInfo(schemaInfo);
        }
        // Reached when clazz equals none of the eight classes, if checkClass has let it through.
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Returns a fixed string for each class that matches its Java simple name; for example,
     * Location.class gives "Location". The strings are literals, so renaming a model class without
     * updating them leaves the two out of step.
     */
    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        if (clazz.equals(PromoCodeRequest.class)) {
            return "PromoCodeRequest";
        } else if (clazz.equals(SearchItem.class)) {
            return "SearchItem";
        } else if (clazz.equals(TransactionRequest.class)) {
            return "TransactionRequest";
        } else if (clazz.equals(TransactionResult.class)) {
            return "TransactionResult";
        } else if (clazz.equals(UserProfile.class)) {
            return "UserProfile";
        } else if (clazz.equals(VehicleBrand.class)) {
            return "VehicleBrand";
        } else if (clazz.equals(ConsumerVehicleList.class)) {
            return "ConsumerVehicleList";
        } else if (clazz.equals(Location.class)) {
            return "Location";
        }
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Creates a proxy for the requested class. Before the proxy constructor runs, the realm, row,
     * column info, default-value flag and excluded fields are placed in a shared object context.
     * That context is emptied again before the method returns or throws.
     */
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // The proxy receives its row and realm through this context rather than through
        // constructor arguments. The context therefore holds meaningful state only during this
        // call.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // The baseRealm argument is typed Object and must actually be a BaseRealm, or this
            // cast throws ClassCastException. That cast, and the checkClass call after it, both
            // sit inside the try, so a failure in either still reaches the finally block.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            checkClass(clazz);

            if (clazz.equals(PromoCodeRequest.class)) {
                // clazz.cast checks at run time that the new proxy is an instance of the requested
                // model class. This holds because the proxy constructed is the one belonging to
                // the class just matched.
                return clazz.cast(new id_quadador_cariparkir_consumer_domain_model_request_PromoCodeRequestRealmProxy());
            } else if (clazz.equals(SearchItem.class)) {
                return clazz.cast(new id_quadador_cariparkir_consumer_domain_model_response_SearchItemRealmProxy());
            } else if (clazz.equals(TransactionRequest.class)) {
                return clazz.cast(new id_quadador_cariparkir_consumer_domain_model_request_TransactionRequestRealmProxy());
            } else if (clazz.equals(TransactionResult.class)) {
                return clazz.cast(new id_quadador_cariparkir_consumer_domain_model_realmlist_TransactionResultRealmProxy());
            } else if (clazz.equals(UserProfile.class)) {
                return clazz.cast(new id_quadador_cariparkir_consumer_domain_model_realmlist_UserProfileRealmProxy());
            } else if (clazz.equals(VehicleBrand.class)) {
                return clazz.cast(new id_quadador_cariparkir_consumer_domain_model_realmlist_VehicleBrandRealmProxy());
            } else if (clazz.equals(ConsumerVehicleList.class)) {
                return clazz.cast(new id_quadador_cariparkir_consumer_domain_model_realmlist_ConsumerVehicleListRealmProxy());
            } else if (clazz.equals(Location.class)) {
                return clazz.cast(new id_quadador_cariparkir_consumer_domain_model_LocationRealmProxy());
            }
            // Thrown inside the try, so the finally block still clears the context.
            throw getMissingProxyClassException(clazz);
        } finally {
            // Runs on success and on every exception path. This means no row, realm or column info
            // is left in the context for the next object built through it.
            objectContext.clear();
        }
    }

    /**
     * Returns the same unmodifiable set on every call rather than a copy.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * Copies obj into realm, or updates the matching stored object when update is true, through
     * the proxy of obj's model class. The cache and import flags are passed along as given.
     * Without a checkClass call, an unknown class is caught only by the final throw.
     */
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // A proxy instance belongs to a subclass of its model class, so the model class is its
        // superclass; a plain model object resolves to its own class. For example, an
        // id_quadador_cariparkir_consumer_domain_model_LocationRealmProxy resolves to its
        // superclass Location, while new Location() resolves directly to Location.
        Class<?> clazz = (obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass();

        if (clazz.equals(PromoCodeRequest.class)) {
            // The column info is read from the realm's schema and cast to this proxy's own
            // ColumnInfo subtype. The outer (E) cast is unchecked; clazz.cast only confirms that
            // the returned object is a PromoCodeRequest.
            return (E) clazz.cast(id_quadador_cariparkir_consumer_domain_model_request_PromoCodeRequestRealmProxy.copyOrUpdate(realm, (id_quadador_cariparkir_consumer_domain_model_request_PromoCodeRequestRealmProxy.PromoCodeRequestColumnInfo) realm.getSchema().getColumnInfo(PromoCodeRequest.class), (PromoCodeRequest) obj, update, cache, flags));
        } else if (clazz.equals(SearchItem.class)) {
            return (E) clazz.cast(id_quadador_cariparkir_consumer_domain_model_response_SearchItemRealmProxy.copyOrUpdate(realm, (id_quadador_cariparkir_consumer_domain_model_response_SearchItemRealmProxy.SearchItemColumnInfo) realm.getSchema().getColumnInfo(SearchItem.class), (SearchItem) obj, update, cache, flags));
        } else if (clazz.equals(TransactionRequest.class)) {
            return (E) clazz.cast(id_quadador_cariparkir_consumer_domain_model_request_TransactionRequestRealmProxy.copyOrUpdate(realm, (id_quadador_cariparkir_consumer_domain_model_request_TransactionRequestRealmProxy.TransactionRequestColumnInfo) realm.getSchema().getColumnInfo(TransactionRequest.class), (TransactionRequest) obj, update, cache, flags));
        } else if (clazz.equals(TransactionResult.class)) {
            return (E) clazz.cast(id_quadador_cariparkir_consumer_domain_model_realmlist_TransactionResultRealmProxy.copyOrUpdate(realm, (id_quadador_cariparkir_consumer_domain_model_realmlist_TransactionResultRealmProxy.TransactionResultColumnInfo) realm.getSchema().getColumnInfo(TransactionResult.class), (TransactionResult) obj, update, cache, flags));
        } else if (clazz.equals(UserProfile.class)) {
            return (E) clazz.cast(id_quadador_cariparkir_consumer_domain_model_realmlist_UserProfileRealmProxy.copyOrUpdate(realm, (id_quadador_cariparkir_consumer_domain_model_realmlist_UserProfileRealmProxy.UserProfileColumnInfo) realm.getSchema().getColumnInfo(UserProfile.class), (UserProfile) obj, update, cache, flags));
        } else if (clazz.equals(VehicleBrand.class)) {
            return (E) clazz.cast(id_quadador_cariparkir_consumer_domain_model_realmlist_VehicleBrandRealmProxy.copyOrUpdate(realm, (id_quadador_cariparkir_consumer_domain_model_realmlist_VehicleBrandRealmProxy.VehicleBrandColumnInfo) realm.getSchema().getColumnInfo(VehicleBrand.class), (VehicleBrand) obj, update, cache, flags));
        } else if (clazz.equals(ConsumerVehicleList.class)) {
            return (E) clazz.cast(id_quadador_cariparkir_consumer_domain_model_realmlist_ConsumerVehicleListRealmProxy.copyOrUpdate(realm, (id_quadador_cariparkir_consumer_domain_model_realmlist_ConsumerVehicleListRealmProxy.ConsumerVehicleListColumnInfo) realm.getSchema().getColumnInfo(ConsumerVehicleList.class), (ConsumerVehicleList) obj, update, cache, flags));
        } else if (clazz.equals(Location.class)) {
            return (E) clazz.cast(id_quadador_cariparkir_consumer_domain_model_LocationRealmProxy.copyOrUpdate(realm, (id_quadador_cariparkir_consumer_domain_model_LocationRealmProxy.LocationColumnInfo) realm.getSchema().getColumnInfo(Location.class), (Location) obj, update, cache, flags));
        }
        // Reached for any object whose resolved class is not one of the eight. This includes a
        // plain subclass of a model class, because every comparison uses equals on the exact
        // class.
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Writes one object through the static insert of its proxy and passes on the caller's map from
     * objects to Long values unchanged. The class is resolved the same way as in copyOrUpdate, and
     * an unknown class throws.
     */
    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        Class<?> clazz = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();

        if (clazz.equals(PromoCodeRequest.class)) {
            id_quadador_cariparkir_consumer_domain_model_request_PromoCodeRequestRealmProxy.insert(realm, (PromoCodeRequest) object, cache);
        } else if (clazz.equals(SearchItem.class)) {
            id_quadador_cariparkir_consumer_domain_model_response_SearchItemRealmProxy.insert(realm, (SearchItem) object, cache);
        } else if (clazz.equals(TransactionRequest.class)) {
            id_quadador_cariparkir_consumer_domain_model_request_TransactionRequestRealmProxy.insert(realm, (TransactionRequest) object, cache);
        } else if (clazz.equals(TransactionResult.class)) {
            id_quadador_cariparkir_consumer_domain_model_realmlist_TransactionResultRealmProxy.insert(realm, (TransactionResult) object, cache);
        } else if (clazz.equals(UserProfile.class)) {
            id_quadador_cariparkir_consumer_domain_model_realmlist_UserProfileRealmProxy.insert(realm, (UserProfile) object, cache);
        } else if (clazz.equals(VehicleBrand.class)) {
            id_quadador_cariparkir_consumer_domain_model_realmlist_VehicleBrandRealmProxy.insert(realm, (VehicleBrand) object, cache);
        } else if (clazz.equals(ConsumerVehicleList.class)) {
            id_quadador_cariparkir_consumer_domain_model_realmlist_ConsumerVehicleListRealmProxy.insert(realm, (ConsumerVehicleList) object, cache);
        } else if (clazz.equals(Location.class)) {
            id_quadador_cariparkir_consumer_domain_model_LocationRealmProxy.insert(realm, (Location) object, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts a whole collection using a single cache map, sized to the collection and shared by
     * every proxy call in this method. An empty collection does nothing: no element is read and no
     * proxy is called.
     */
    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        Map<RealmModel, Long> cache = new HashMap<>(objects.size());
        if (iterator.hasNext()) {
            object = iterator.next();
            // Only the first element's class is resolved, and it selects the proxy for every later
            // element as well. The collection is therefore expected to hold a single model class.
            Class<?> clazz = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();

            if (clazz.equals(PromoCodeRequest.class)) {
                id_quadador_cariparkir_consumer_domain_model_request_PromoCodeRequestRealmProxy.insert(realm, (PromoCodeRequest) object, cache);
            } else if (clazz.equals(SearchItem.class)) {
                id_quadador_cariparkir_consumer_domain_model_response_SearchItemRealmProxy.insert(realm, (SearchItem) object, cache);
            } else if (clazz.equals(TransactionRequest.class)) {
                id_quadador_cariparkir_consumer_domain_model_request_TransactionRequestRealmProxy.insert(realm, (TransactionRequest) object, cache);
            } else if (clazz.equals(TransactionResult.class)) {
                id_quadador_cariparkir_consumer_domain_model_realmlist_TransactionResultRealmProxy.insert(realm, (TransactionResult) object, cache);
            } else if (clazz.equals(UserProfile.class)) {
                id_quadador_cariparkir_consumer_domain_model_realmlist_UserProfileRealmProxy.insert(realm, (UserProfile) object, cache);
            } else if (clazz.equals(VehicleBrand.class)) {
                id_quadador_cariparkir_consumer_domain_model_realmlist_VehicleBrandRealmProxy.insert(realm, (VehicleBrand) object, cache);
            } else if (clazz.equals(ConsumerVehicleList.class)) {
                id_quadador_cariparkir_consumer_domain_model_realmlist_ConsumerVehicleListRealmProxy.insert(realm, (ConsumerVehicleList) object, cache);
            } else if (clazz.equals(Location.class)) {
                id_quadador_cariparkir_consumer_domain_model_LocationRealmProxy.insert(realm, (Location) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // The first element has already been taken from the iterator, so the proxy's
            // iterator-based insert continues from the second element; a one-element collection
            // skips this block. For example, with three Location objects, the first goes through
            // the single-object insert above. The other two go through
            // id_quadador_cariparkir_consumer_domain_model_LocationRealmProxy.insert(realm,
            // iterator, cache).
            if (iterator.hasNext()) {
                if (clazz.equals(PromoCodeRequest.class)) {
                    id_quadador_cariparkir_consumer_domain_model_request_PromoCodeRequestRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(SearchItem.class)) {
                    id_quadador_cariparkir_consumer_domain_model_response_SearchItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(TransactionRequest.class)) {
                    id_quadador_cariparkir_consumer_domain_model_request_TransactionRequestRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(TransactionResult.class)) {
                    id_quadador_cariparkir_consumer_domain_model_realmlist_TransactionResultRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(UserProfile.class)) {
                    id_quadador_cariparkir_consumer_domain_model_realmlist_UserProfileRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(VehicleBrand.class)) {
                    id_quadador_cariparkir_consumer_domain_model_realmlist_VehicleBrandRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ConsumerVehicleList.class)) {
                    id_quadador_cariparkir_consumer_domain_model_realmlist_ConsumerVehicleListRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Location.class)) {
                    id_quadador_cariparkir_consumer_domain_model_LocationRealmProxy.insert(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Same dispatch and class resolution as the single-object insert, but calls each proxy's
     * insertOrUpdate instead of insert. The caller's cache map is passed through as given.
     */
    @Override
    public void insertOrUpdate(Realm realm, RealmModel obj, Map<RealmModel, Long> cache) {
        Class<?> clazz = (obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass();

        if (clazz.equals(PromoCodeRequest.class)) {
            id_quadador_cariparkir_consumer_domain_model_request_PromoCodeRequestRealmProxy.insertOrUpdate(realm, (PromoCodeRequest) obj, cache);
        } else if (clazz.equals(SearchItem.class)) {
            id_quadador_cariparkir_consumer_domain_model_response_SearchItemRealmProxy.insertOrUpdate(realm, (SearchItem) obj, cache);
        } else if (clazz.equals(TransactionRequest.class)) {
            id_quadador_cariparkir_consumer_domain_model_request_TransactionRequestRealmProxy.insertOrUpdate(realm, (TransactionRequest) obj, cache);
        } else if (clazz.equals(TransactionResult.class)) {
            id_quadador_cariparkir_consumer_domain_model_realmlist_TransactionResultRealmProxy.insertOrUpdate(realm, (TransactionResult) obj, cache);
        } else if (clazz.equals(UserProfile.class)) {
            id_quadador_cariparkir_consumer_domain_model_realmlist_UserProfileRealmProxy.insertOrUpdate(realm, (UserProfile) obj, cache);
        } else if (clazz.equals(VehicleBrand.class)) {
            id_quadador_cariparkir_consumer_domain_model_realmlist_VehicleBrandRealmProxy.insertOrUpdate(realm, (VehicleBrand) obj, cache);
        } else if (clazz.equals(ConsumerVehicleList.class)) {
            id_quadador_cariparkir_consumer_domain_model_realmlist_ConsumerVehicleListRealmProxy.insertOrUpdate(realm, (ConsumerVehicleList) obj, cache);
        } else if (clazz.equals(Location.class)) {
            id_quadador_cariparkir_consumer_domain_model_LocationRealmProxy.insertOrUpdate(realm, (Location) obj, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Mirrors the collection insert. One cache is sized to the collection, and the first element's
     * class is used for all elements. The first element is written alone, and the rest go to the
     * proxy's iterator-based insertOrUpdate. An empty collection does nothing.
     */
    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        Map<RealmModel, Long> cache = new HashMap<>(objects.size());
        if (iterator.hasNext()) {
            object = iterator.next();
            Class<?> clazz = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();

            if (clazz.equals(PromoCodeRequest.class)) {
                id_quadador_cariparkir_consumer_domain_model_request_PromoCodeRequestRealmProxy.insertOrUpdate(realm, (PromoCodeRequest) object, cache);
            } else if (clazz.equals(SearchItem.class)) {
                id_quadador_cariparkir_consumer_domain_model_response_SearchItemRealmProxy.insertOrUpdate(realm, (SearchItem) object, cache);
            } else if (clazz.equals(TransactionRequest.class)) {
                id_quadador_cariparkir_consumer_domain_model_request_TransactionRequestRealmProxy.insertOrUpdate(realm, (TransactionRequest) object, cache);
            } else if (clazz.equals(TransactionResult.class)) {
                id_quadador_cariparkir_consumer_domain_model_realmlist_TransactionResultRealmProxy.insertOrUpdate(realm, (TransactionResult) object, cache);
            } else if (clazz.equals(UserProfile.class)) {
                id_quadador_cariparkir_consumer_domain_model_realmlist_UserProfileRealmProxy.insertOrUpdate(realm, (UserProfile) object, cache);
            } else if (clazz.equals(VehicleBrand.class)) {
                id_quadador_cariparkir_consumer_domain_model_realmlist_VehicleBrandRealmProxy.insertOrUpdate(realm, (VehicleBrand) object, cache);
            } else if (clazz.equals(ConsumerVehicleList.class)) {
                id_quadador_cariparkir_consumer_domain_model_realmlist_ConsumerVehicleListRealmProxy.insertOrUpdate(realm, (ConsumerVehicleList) object, cache);
            } else if (clazz.equals(Location.class)) {
                id_quadador_cariparkir_consumer_domain_model_LocationRealmProxy.insertOrUpdate(realm, (Location) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // Skipped for a one-element collection, because the iterator is already exhausted at
            // this point.
            if (iterator.hasNext()) {
                if (clazz.equals(PromoCodeRequest.class)) {
                    id_quadador_cariparkir_consumer_domain_model_request_PromoCodeRequestRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(SearchItem.class)) {
                    id_quadador_cariparkir_consumer_domain_model_response_SearchItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(TransactionRequest.class)) {
                    id_quadador_cariparkir_consumer_domain_model_request_TransactionRequestRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(TransactionResult.class)) {
                    id_quadador_cariparkir_consumer_domain_model_realmlist_TransactionResultRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(UserProfile.class)) {
                    id_quadador_cariparkir_consumer_domain_model_realmlist_UserProfileRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(VehicleBrand.class)) {
                    id_quadador_cariparkir_consumer_domain_model_realmlist_VehicleBrandRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ConsumerVehicleList.class)) {
                    id_quadador_cariparkir_consumer_domain_model_realmlist_ConsumerVehicleListRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Location.class)) {
                    id_quadador_cariparkir_consumer_domain_model_LocationRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * After checkClass, the matching proxy builds the object in realm from json, with update
     * passed on. A JSONException from the proxy reaches the caller unchanged, and clazz.cast
     * confirms that the result is of the requested class.
     */
    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
            throws JSONException {
        checkClass(clazz);

        if (clazz.equals(PromoCodeRequest.class)) {
            return clazz.cast(id_quadador_cariparkir_consumer_domain_model_request_PromoCodeRequestRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(SearchItem.class)) {
            return clazz.cast(id_quadador_cariparkir_consumer_domain_model_response_SearchItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(TransactionRequest.class)) {
            return clazz.cast(id_quadador_cariparkir_consumer_domain_model_request_TransactionRequestRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(TransactionResult.class)) {
            return clazz.cast(id_quadador_cariparkir_consumer_domain_model_realmlist_TransactionResultRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(UserProfile.class)) {
            return clazz.cast(id_quadador_cariparkir_consumer_domain_model_realmlist_UserProfileRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(VehicleBrand.class)) {
            return clazz.cast(id_quadador_cariparkir_consumer_domain_model_realmlist_VehicleBrandRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ConsumerVehicleList.class)) {
            return clazz.cast(id_quadador_cariparkir_consumer_domain_model_realmlist_ConsumerVehicleListRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Location.class)) {
            return clazz.cast(id_quadador_cariparkir_consumer_domain_model_LocationRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        throw getMissingProxyClassException(clazz);
    }

    /**
     * After checkClass, the JsonReader is handed to the matching proxy, which reads the object
     * from it. Unlike the JSON-object method, no update flag is passed. An IOException raised
     * while reading reaches the caller unchanged.
     */
    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException {
        checkClass(clazz);

        if (clazz.equals(PromoCodeRequest.class)) {
            return clazz.cast(id_quadador_cariparkir_consumer_domain_model_request_PromoCodeRequestRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(SearchItem.class)) {
            return clazz.cast(id_quadador_cariparkir_consumer_domain_model_response_SearchItemRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(TransactionRequest.class)) {
            return clazz.cast(id_quadador_cariparkir_consumer_domain_model_request_TransactionRequestRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(TransactionResult.class)) {
            return clazz.cast(id_quadador_cariparkir_consumer_domain_model_realmlist_TransactionResultRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(UserProfile.class)) {
            return clazz.cast(id_quadador_cariparkir_consumer_domain_model_realmlist_UserProfileRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(VehicleBrand.class)) {
            return clazz.cast(id_quadador_cariparkir_consumer_domain_model_realmlist_VehicleBrandRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ConsumerVehicleList.class)) {
            return clazz.cast(id_quadador_cariparkir_consumer_domain_model_realmlist_ConsumerVehicleListRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Location.class)) {
            return clazz.cast(id_quadador_cariparkir_consumer_domain_model_LocationRealmProxy.createUsingJsonStream(realm, reader));
        }
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Builds a detached copy of realmObject through its proxy, passing 0 as the starting depth
     * together with maxDepth and the cache. The class is always taken as the superclass, without
     * the RealmObjectProxy test used in copyOrUpdate. realmObject is therefore expected to be a
     * proxy instance, since only for a proxy is the superclass the model class.
     */
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        Class<?> clazz = realmObject.getClass().getSuperclass();

        if (clazz.equals(PromoCodeRequest.class)) {
            return (E) clazz.cast(id_quadador_cariparkir_consumer_domain_model_request_PromoCodeRequestRealmProxy.createDetachedCopy((PromoCodeRequest) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(SearchItem.class)) {
            return (E) clazz.cast(id_quadador_cariparkir_consumer_domain_model_response_SearchItemRealmProxy.createDetachedCopy((SearchItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(TransactionRequest.class)) {
            return (E) clazz.cast(id_quadador_cariparkir_consumer_domain_model_request_TransactionRequestRealmProxy.createDetachedCopy((TransactionRequest) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(TransactionResult.class)) {
            return (E) clazz.cast(id_quadador_cariparkir_consumer_domain_model_realmlist_TransactionResultRealmProxy.createDetachedCopy((TransactionResult) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(UserProfile.class)) {
            return (E) clazz.cast(id_quadador_cariparkir_consumer_domain_model_realmlist_UserProfileRealmProxy.createDetachedCopy((UserProfile) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(VehicleBrand.class)) {
            return (E) clazz.cast(id_quadador_cariparkir_consumer_domain_model_realmlist_VehicleBrandRealmProxy.createDetachedCopy((VehicleBrand) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ConsumerVehicleList.class)) {
            return (E) clazz.cast(id_quadador_cariparkir_consumer_domain_model_realmlist_ConsumerVehicleListRealmProxy.createDetachedCopy((ConsumerVehicleList) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Location.class)) {
            return (E) clazz.cast(id_quadador_cariparkir_consumer_domain_model_LocationRealmProxy.createDetachedCopy((Location) realmObject, 0, maxDepth, cache));
        }
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Answers false for all eight classes, so none of these models is treated as embedded. A class
     * outside the eight throws rather than answering false, and no checkClass call happens first.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> boolean isEmbedded(Class<E> clazz) {
        if (clazz.equals(PromoCodeRequest.class)) {
            return false;
        } else if (clazz.equals(SearchItem.class)) {
            return false;
        } else if (clazz.equals(TransactionRequest.class)) {
            return false;
        } else if (clazz.equals(TransactionResult.class)) {
            return false;
        } else if (clazz.equals(UserProfile.class)) {
            return false;
        } else if (clazz.equals(VehicleBrand.class)) {
            return false;
        } else if (clazz.equals(ConsumerVehicleList.class)) {
            return false;
        } else if (clazz.equals(Location.class)) {
            return false;
        }
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Never completes normally. Each of the eight classes throws the not-embedded exception
     * carrying its fully qualified name, which agrees with isEmbedded answering false; any other
     * class throws the missing-proxy exception. The class is taken from managedTarget's
     * superclass, so managedTarget is expected to be a proxy instance.
     */
    @Override
    public <E extends RealmModel> void updateEmbeddedObject(Realm realm, E unmanagedSource, E managedTarget, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        Class<?> clazz = managedTarget.getClass().getSuperclass();

        if (clazz.equals(PromoCodeRequest.class)) {
            // The class name is a literal, so moving or renaming a model class means updating this
            // string and the seven below by hand.
            throw getNotEmbeddedClassException("id.quadador.cariparkir.consumer.domain.model.request.PromoCodeRequest");
        } else if (clazz.equals(SearchItem.class)) {
            throw getNotEmbeddedClassException("id.quadador.cariparkir.consumer.domain.model.response.SearchItem");
        } else if (clazz.equals(TransactionRequest.class)) {
            throw getNotEmbeddedClassException("id.quadador.cariparkir.consumer.domain.model.request.TransactionRequest");
        } else if (clazz.equals(TransactionResult.class)) {
            throw getNotEmbeddedClassException("id.quadador.cariparkir.consumer.domain.model.realmlist.TransactionResult");
        } else if (clazz.equals(UserProfile.class)) {
            throw getNotEmbeddedClassException("id.quadador.cariparkir.consumer.domain.model.realmlist.UserProfile");
        } else if (clazz.equals(VehicleBrand.class)) {
            throw getNotEmbeddedClassException("id.quadador.cariparkir.consumer.domain.model.realmlist.VehicleBrand");
        } else if (clazz.equals(ConsumerVehicleList.class)) {
            throw getNotEmbeddedClassException("id.quadador.cariparkir.consumer.domain.model.realmlist.ConsumerVehicleList");
        } else if (clazz.equals(Location.class)) {
            throw getNotEmbeddedClassException("id.quadador.cariparkir.consumer.domain.model.Location");
        }
        // Reached only for a class outside the eight.
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Returns a constant true on every call, whatever the model classes.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }
}
