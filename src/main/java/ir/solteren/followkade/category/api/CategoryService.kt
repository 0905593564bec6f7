/*
 * Declares a Retrofit GET endpoint that returns the category list as one RxJava Single.
 */
package ir.solteren.followkade.category.api

import io.reactivex.Single

import ir.solteren.followkade.category.entity.CategoryResponse

import retrofit2.http.GET

interface CategoryService {
    @GET("list")
    fun getCategories(): Single<CategoryResponse>

}
