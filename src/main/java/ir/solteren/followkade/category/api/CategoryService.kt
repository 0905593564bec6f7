package ir.solteren.followkade.category.api

import h.a.l_2

import ir.solteren.followkade.category.entity.CategoryResponse

import retrofit2.v.e_2

/**
 * Retrofit implements this interface at runtime through create().
 */
interface CategoryService {
    @e_2("list")
    fun getCategories(): l_2<CategoryResponse>

}
