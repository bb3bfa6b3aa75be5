/*
 * Carries an IntentSender, an optional Intent and two ints through a Parcel; CREATOR must read
 * them back in the order writeToParcel writes them.
 */
package androidx.activity.result

import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable

class IntentSenderRequest(@JvmField val f: IntentSender, @JvmField val g: Intent?, @JvmField val h: Int, @JvmField val i: Int) :
    Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Writes f, g, h and i in a fixed order; a null g is recorded so the reader gets null back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(f, flags)
        dest.writeParcelable(g, flags)
        dest.writeInt(h)
        dest.writeInt(i)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IntentSenderRequest> = O0.c_2(6)
    }
}
