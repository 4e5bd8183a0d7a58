/*
 * Declares an empty, package-private final class in the DAO package.
 */
package app.database.dao;

final class LogTag {
}
