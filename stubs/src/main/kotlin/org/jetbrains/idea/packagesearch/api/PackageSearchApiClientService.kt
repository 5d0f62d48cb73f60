// Stand-in for the package search API client: an application service handed to the collectors; the stand-in is offline and asks nothing.
package org.jetbrains.idea.packagesearch.api

class PackageSearchApiClientService
