package com.velmefen.seeyou.ui.activity.community.search.model;
