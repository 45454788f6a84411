package ch.ethz.netcenter.grpc.toolbox.pm.common.v1
