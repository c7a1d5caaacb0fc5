package com.eldalix.membership.model

//商品
class GoodsDataInfo : BaseDataInfo()
