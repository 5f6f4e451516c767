/*
 * A page validator that accepts every page and stores nothing.
 */
package app.wifi

class NoOpValidator : QuickSetupFragment.PageValidator {
    override fun validate(): Boolean = true
}
