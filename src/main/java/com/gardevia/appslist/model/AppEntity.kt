package com.gardevia.appslist.model

/**
* Model class for app
* @param title Application title
* @param description Application description
* @param image Url to application image
* @param id Application id
* @param url Application url
*/
class AppEntity(var title: String,
                    var description: String,
                    var image: String,
                    var id: String,
                    var url: String)
