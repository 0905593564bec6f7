/*
 * Holds the user object nested under a profile response's graphql field.
 */
package ir.solteren.followkade.history.entity

data class GraphQl(val user: InstaUser)
