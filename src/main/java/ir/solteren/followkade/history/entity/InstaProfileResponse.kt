/*
 * Top-level profile response; graphql is nullable, so callers must null-check it.
 */
package ir.solteren.followkade.history.entity

data class InstaProfileResponse(val graphql: GraphQl?)
