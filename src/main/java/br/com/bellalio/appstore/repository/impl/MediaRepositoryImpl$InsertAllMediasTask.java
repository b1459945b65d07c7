package br.com.bellalio.appstore.repository.impl;
