package com.eldalix.membership.model

//错误接口返回的信息
class ErrorDataInfo :BaseDataInfo()
