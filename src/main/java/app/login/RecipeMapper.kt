/*
 * Copies each Recipe field into a database entity unchanged and adds the source tag used to delete
 * rows by origin.
 */
package app.login

import app.recipes.dao.Recipe as RecipeEntity

fun Recipe.toEntity(source: String) = RecipeEntity(
    uid = uid,
    title = title,
    category = category,
    ingredients = ingredients,
    direction = direction,
    number = number,
    meal = meal,
    isNew = isNew,
    author = author,
    kcal = kcal,
    mark = mark,
    kolfeeds = kolfeeds,
    numArray = numArray,
    source = source
)
