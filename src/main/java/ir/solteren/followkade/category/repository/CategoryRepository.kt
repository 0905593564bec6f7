/*
 * Wraps a CategoryService created from App.instance().retrofit() when the repository is
 * constructed, and returns its category Single unchanged.
 */
package ir.solteren.followkade.category.repository

import io.reactivex.Single

import ir.solteren.followkade.App
import ir.solteren.followkade.category.api.CategoryService
import ir.solteren.followkade.category.entity.CategoryResponse

class CategoryRepository {
    private val service: CategoryService = App.instance().retrofit().create(CategoryService::class.java)
    fun getCategories(): Single<CategoryResponse> = service.getCategories()

}
