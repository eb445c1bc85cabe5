/*
 * Holds one recipe both as a Room row of the recipes table and as a Parcelable, so the same object
 * is stored locally and passed between screens. writeToParcel and CREATOR.createFromParcel must
 * keep exactly the same field order and types. The id is written too, so a parcelled recipe keeps
 * its stored id instead of having it recomputed.
 */
package app.recipes.dao

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.seltaria.easyrecipes.RecipeRatings

/**
 * A recipe row of the local database, filled from the recipe files (app.login.RecipeMapper). The
 * id is the formatted recipe code that every lookup passes (RecipeRatings.formatCode of the
 * number). Parcelable, since recipes travel in intent extras.
 */
@Entity(tableName = "recipes")
data class Recipe(
    val uid: String = "",
    val title: String = "",
    val category: Int = 0,
    val ingredients: String = "",
    val direction: String = "",
    val number: Int = 0,
    val meal: Int = 0,
    val isNew: Int = 0,
    val author: String = "",
    val kcal: String = "",
    var mark: String = "",
    var kolfeeds: Int = 0,
    val numArray: Int = 0,
    val source: String = "",
    @PrimaryKey val id: Int = RecipeRatings.formatCode(number.toString()).toInt()
) : Parcelable {

    // The code of the recipe's image.
    val imageName: Int get() = number

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(uid)
        dest.writeString(title)
        dest.writeInt(category)
        dest.writeString(ingredients)
        dest.writeString(direction)
        dest.writeInt(number)
        dest.writeInt(meal)
        dest.writeInt(isNew)
        dest.writeString(author)
        dest.writeString(kcal)
        dest.writeString(mark)
        dest.writeInt(kolfeeds)
        dest.writeInt(numArray)
        dest.writeString(source)
        // id is written last and read last; passing it back explicitly means the default formula
        // is not rerun, so an id that differs from formatCode of number survives the trip.
        dest.writeInt(id)
    }

    companion object CREATOR : Parcelable.Creator<Recipe> {
        /**
         * Each string read uses !!, which holds because writeToParcel writes only non-null Kotlin
         * strings in these positions.
         */
        override fun createFromParcel(parcel: Parcel) = Recipe(
            uid = parcel.readString()!!,
            title = parcel.readString()!!,
            category = parcel.readInt(),
            ingredients = parcel.readString()!!,
            direction = parcel.readString()!!,
            number = parcel.readInt(),
            meal = parcel.readInt(),
            isNew = parcel.readInt(),
            author = parcel.readString()!!,
            kcal = parcel.readString()!!,
            mark = parcel.readString()!!,
            kolfeeds = parcel.readInt(),
            numArray = parcel.readInt(),
            source = parcel.readString()!!,
            id = parcel.readInt()
        )

        /**
         * arrayOfNulls gives an array of the requested size filled with nulls, as
         * Parcelable.Creator expects.
         */
        override fun newArray(size: Int) = arrayOfNulls<Recipe>(size)
    }
}
