/*
 * Models a list of content rails that Gson can fill from JSON or that can be built locally from
 * CollectionRail objects, and that can be passed between Android components as a Parcelable.
 * RailList wraps one Collection, which holds metadata, a RailProperties and a list of Entity
 * items. Each nested type writes its fields to a Parcel, and its CREATOR reads them back in the
 * same order, so the two sides must change together. The null-safe list getters let isEmpty and
 * extractAssetIds iterate the lists without null checks of their own.
 */
package com.valsatec.go90.enterprise.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RailList implements Parcelable {
    private String attrId;
    /**
     * The single collection this list wraps; it stays null after the no-argument constructor until
     * Gson or the CREATOR fills it.
     */
    private Collection col;

    // accessors
    public String getAttrId() {
        return attrId;
    }

    public Collection getCol() {
        return col;
    }

    private void setCol(Collection collection) {
        col = collection;
    }

    public RailList() {
        //empty
    }

    /**
     * Builds a list locally: every CollectionRail becomes one Entity in a new Collection, and
     * attrId stays null. For example, three rails give a collection with tot 3 and three entities.
     */
    public RailList(ArrayList<CollectionRail> collectionRailList) {
        setCol(new Collection(collectionRailList));
    }

    public boolean isEmpty() {
        List<Collection.Entity> entityList = getCol().getEntityList();

        // True when the collection has no entities, whether the JSON left the list out or sent it
        // empty.
        return entityList == null || entityList.isEmpty();
    }

    /**
     * Carries the rail collection's metadata; Gson fills fields by their names, except type, which
     * comes from the JSON key _type.
     */
    public static class Collection implements Parcelable {
        @SerializedName(value = "_type")
        private String type;

        private String id;
        private String ver;
        private String name;
        private String desc;
        private List<ImageData> imgs;
        private int uaf;
        private int tot;
        private List<Entity> entityList;
        private RailProperties props;

        // accessors
        public String getType() {
            return type;
        }

        public String getId() {
            return id;
        }

        public String getVer() {
            return ver;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public List<ImageData> getImgs() {
            // Returns an immutable shared empty list instead of null, so callers can iterate the
            // result but must not add to it.
            return imgs != null ? imgs : Collections.<ImageData>emptyList();
        }

        public int getUaf() {
            return uaf;
        }

        public int getTot() {
            return tot;
        }

        public List<Entity> getEntityList() {
            return entityList != null ? entityList : Collections.<Entity>emptyList();
        }

        public RailProperties getProps() {
            return props;
        }

        /**
         * Type tags assigned to collections and entities that are built locally rather than
         * parsed.
         */
        private static final String EC_COLLECTION_TYPE = "oncue.collections.shared.v2_0.models.EntityCollection";
        private static final String EC_ENTITY_TYPE = "oncue.collections.shared.v2_0.models.ColEntity";

        public Collection() {
            //empty
        }

        /**
         * Synthesizes a collection for local rails: name and desc both become Browse, tot is the
         * rail count, and id, ver and imgs stay unset.
         */
        public Collection(List<CollectionRail> collectionRailList) {
            type = EC_COLLECTION_TYPE;
            name = desc = "Browse";
            tot = collectionRailList.size();
            entityList = new ArrayList<>(collectionRailList.size());
            for (CollectionRail collectionRail : collectionRailList) {
                entityList.add(new Entity(collectionRail));
            }
            // A new properties object is needed here because nothing was parsed; only
            // firstRailType is set, so contentType stays null and isFavoritesRail returns false.
            props = new RailProperties();
            props.setFirstRailType(RailType.CAROUSEL);
        }

        // Parcelable methods
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Field order here is the parcel format: the CREATOR reads the same ten values in the
            // same sequence, and reordering only one side misreads every later field.
            dest.writeString(type);
            dest.writeString(id);
            dest.writeString(ver);
            dest.writeString(name);
            dest.writeString(desc);
            // writeTypedList encodes a null list as length -1, which createTypedArrayList turns
            // back into null, so an absent list stays absent after the round trip.
            dest.writeTypedList(imgs);
            dest.writeInt(uaf);
            dest.writeInt(tot);
            dest.writeTypedList(entityList);
            dest.writeParcelable(props, flags);
        }

        public static final Parcelable.Creator<Collection> CREATOR =
                new Parcelable.Creator<Collection>() {
                    public Collection createFromParcel(Parcel in) {
                        Collection collection = new Collection();
                        collection.type = in.readString();
                        collection.id = in.readString();
                        collection.ver = in.readString();
                        collection.name = in.readString();
                        collection.desc = in.readString();
                        collection.imgs = in.createTypedArrayList(ImageData.CREATOR);
                        collection.uaf = in.readInt();
                        collection.tot = in.readInt();
                        collection.entityList = in.createTypedArrayList(Entity.CREATOR);
                        collection.props = in.readParcelable(ThemeBundle.class.getClassLoader());
                        return collection;
                    }

                    public Collection[] newArray(int size) {
                        return new Collection[size];
                    }
                };

        /**
         * One item of a rail, parcelled as six values in the order writeToParcel writes them.
         */
        public static class Entity implements Parcelable {
            @SerializedName(value = "_type")
            private String type;

            private String id;
            private String name;
            private String desc;
            private List<ImageData> imgs;
            private int tot;

            // accessors
            public String getType() {
                return type;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getDesc() {
                return desc;
            }

            public List<ImageData> getImgs() {
                return imgs != null ? imgs : Collections.<ImageData>emptyList();
            }

            public int getTot() {
                return tot;
            }

            public Entity() {
                //empty
            }

            /**
             * Copies id, name and desc from the rail and stores its profile count in tot; imgs
             * stays null, so getImgs returns an empty list.
             */
            public Entity(CollectionRail collectionRail) {
                type = EC_ENTITY_TYPE;
                id = collectionRail.getId();
                name = collectionRail.getName();
                desc = collectionRail.getDesc();
                tot = collectionRail.getNumProfiles();
            }

            // Parcelable methods
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(type);
                dest.writeString(id);
                dest.writeString(name);
                dest.writeString(desc);
                dest.writeTypedList(imgs);
                dest.writeInt(tot);
            }

            public static final Parcelable.Creator<Entity> CREATOR =
                    new Parcelable.Creator<Entity>() {
                        public Entity createFromParcel(Parcel in) {
                            Entity entity = new Entity();
                            entity.type = in.readString();
                            entity.id = in.readString();
                            entity.name = in.readString();
                            entity.desc = in.readString();
                            entity.imgs = in.createTypedArrayList(ImageData.CREATOR);
                            entity.tot = in.readInt();
                            return entity;
                        }

                        public Entity[] newArray(int size) {
                            return new Entity[size];
                        }
                    };
        }
    }

    /**
     * Collects distinct, non-empty entity ids in first-seen order; the contains check drops
     * repeats. For ids a, empty, a, b the result is a, b.
     */
    public ArrayList<String> extractAssetIds() {
        List<Collection.Entity> entityList = getCol().getEntityList();
        ArrayList<String> pids = new ArrayList<>(entityList.size());
        for (Collection.Entity entity : entityList) {
            String pid = entity.getId();
            if (!TextUtils.isEmpty(pid) && !pids.contains(pid)) {
                pids.add(pid);
            }
        }
        return pids;
    }

    // Parcelable methods
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(attrId);
        // writeParcelable records the class name, so the read side needs a class loader that can
        // resolve Collection.
        dest.writeParcelable(col, flags);
    }

    public static final Parcelable.Creator<RailList> CREATOR = new Parcelable.Creator<RailList>() {
        public RailList createFromParcel(Parcel in) {
            RailList railList = new RailList();
            railList.attrId = in.readString();
            railList.col = in.readParcelable(Collection.class.getClassLoader());
            return railList;
        }

        public RailList[] newArray(int size) {
            return new RailList[size];
        }
    };
}
