package ch.ethz.netcenter.core.status
