/*
 * Wraps a HashMap with Parcelable values so the map can be put into a Bundle. writeToParcel writes
 * the entry count, then the key and value of each entry. The Parcel constructor reads that same
 * sequence back into a new map.
 */
package si.valrinia.POS_local.common.elements_fragment.pojos;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class HashMapParcel<K, V extends Parcelable> implements Parcelable {

    private HashMap<K, V> hashMap;

    public HashMapParcel(HashMap<K, V> hashMap) {
        this.hashMap = hashMap;
    }

    /**
     * Reads the count first and then that many key/value pairs; an empty map writes just a zero
     * and comes back empty. Keys go through readValue, so they must be types that writeValue
     * supports, such as Integer.
     */
    protected HashMapParcel(Parcel in) {
        int size = in.readInt();
        hashMap = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            hashMap.put((K) in.readValue(getClass().getClassLoader()), (V) in.readParcelable(getClass().getClassLoader()));
        }
    }

    /**
     * Returns the held map itself, the same object given to the constructor, not a copy.
     */
    public HashMap<K, V> getHashMap() {
        return hashMap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(hashMap.size());
        for (Map.Entry<K, V> entry : hashMap.entrySet()) {
            dest.writeValue(entry.getKey());
            dest.writeParcelable(entry.getValue(), flags);
        }
    }

    public static final Creator<HashMapParcel> CREATOR = new Creator<HashMapParcel>() {
        @Override
        public HashMapParcel createFromParcel(Parcel in) {
            return new HashMapParcel(in);
        }

        @Override
        public HashMapParcel[] newArray(int size) {
            return new HashMapParcel[size];
        }
    };
}
