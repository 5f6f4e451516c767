package app.country

import android.util.SparseArray
import java.util.Locale

/**
 * Countries by a number of their own: the two letters of the ISO 3166 code, upper case, as one
 * int ('L' shl 8 or 'V' for LV). The names are the English ones java.util.Locale gives.
 */
object CountryCodes {

    /** The number of a two-letter ISO code, -1 for anything else. */
    @JvmStatic
    fun fromIso(iso: String): Int {
        val code = iso.trim().uppercase(Locale.ROOT)
        if (code.length != 2 || !code.all { it in 'A'..'Z' }) return -1
        return (code[0].code shl 8) or code[1].code
    }

    /** Every ISO country Locale knows, by number, with its English name. */
    @JvmStatic
    fun names(): SparseArray<String> {
        val names = SparseArray<String>()
        for (iso in Locale.getISOCountries()) {
            val name = Locale("", iso).getDisplayCountry(Locale.ENGLISH)
            if (name.isNotEmpty() && name != iso) names.put(fromIso(iso), name)
        }
        return names
    }
}
