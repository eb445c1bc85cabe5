/*
 * Holds one review and flattens it into a string-keyed map, with stars always an empty map; toMap
 * throws NullPointerException when author is null.
 */
package app.login

class Review(
    private val uid: String,
    private val author: String?,
    private val body: String,
    private val starCount: Int,
    private val photoUser: String,
    private val _date: Long
) {
    private val stars: HashMap<String, Any>

    init {
        this.stars = HashMap()
    }

    fun toMap(): Map<String, Any> {
        val result = HashMap<String, Any>()
        result["uid"] = uid
        result["author"] = author!!
        result["body"] = body
        result["starCount"] = starCount
        result["stars"] = stars
        result["photoUser"] = photoUser
        result["date"] = _date
        return result
    }
}
